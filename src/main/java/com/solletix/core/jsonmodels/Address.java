/*
 * Holds one postal address with its recipient's name and telephone, all as plain strings. Equality
 * and hashing compare all eight fields by value, so two separately built addresses with the same
 * text are equal, can be compared directly and work as map or set keys.
 */
package com.solletix.core.jsonmodels;

import java.util.Objects;

public class Address {

    private String first_name;
    private String last_name;
    private String street;
    private String house_number;
    private String postal_code;
    private String city;
    private String country_id;
    private String telephone;

    public String getFirst_name() { return first_name; }
    public void setFirst_name(String first_name) { this.first_name = first_name; }
    public String getLast_name() { return last_name; }
    public void setLast_name(String last_name) { this.last_name = last_name; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getHouse_number() { return house_number; }
    public void setHouse_number(String house_number) { this.house_number = house_number; }
    public String getPostal_code() { return postal_code; }
    public void setPostal_code(String postal_code) { this.postal_code = postal_code; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCountry_id() { return country_id; }
    public void setCountry_id(String country_id) { this.country_id = country_id; }
    public String getTelephone() { return telephone; }
    public void setTelephone(String telephone) { this.telephone = telephone; }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and any non-Address, but lets a subclass instance compare equal
        // to an Address with the same fields.
        if (!(o instanceof Address)) return false;
        Address a = (Address) o;
        // Objects.equals counts two nulls as equal, so two blank addresses match; a field that is
        // null on one side and an empty string on the other counts as different.
        return Objects.equals(first_name, a.first_name) && Objects.equals(last_name, a.last_name) && Objects.equals(street, a.street)
                && Objects.equals(house_number, a.house_number) && Objects.equals(postal_code, a.postal_code) && Objects.equals(city, a.city)
                && Objects.equals(country_id, a.country_id) && Objects.equals(telephone, a.telephone);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, keeping equal addresses on equal
        // hashes; a field added to one method must be added to the other.
        return Objects.hash(first_name, last_name, street, house_number, postal_code, city, country_id, telephone);
    }
}
