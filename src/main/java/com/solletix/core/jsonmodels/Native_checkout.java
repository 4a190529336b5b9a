/*
 * Carries a checkout's state: id, billing and shipping addresses, e-mail, the chosen shipping and
 * payment methods, coupons, totals, a loyalty discount, free-form custom data, validation errors
 * and a configuration. Totals is nested and keeps subtotal and grand total as primitives, so they
 * read 0.0 when never set, while discount, tax and shipping are boxed and can be null.
 */
package com.solletix.core.jsonmodels;

import com.solletix.core.library.checkout.configuration.CheckoutConfiguration;
import com.solletix.core.models.checkout.SelectedCheckoutMethod;

import java.util.List;
import java.util.Map;

/** A checkout as the store answers it; the configuration comes only with a newly opened checkout. */
public class Native_checkout {

    private String checkout_id;
    private Addresses addresses;
    private String email;
    private SelectedCheckoutMethod selected_shipping_method;
    private SelectedCheckoutMethod selected_payment_method;
    private List<String> coupons;
    /**
     * Boxed, so null is possible alongside true and false.
     */
    private Boolean tax_included;
    private Totals totals;
    private Double loyalty_discount;
    /**
     * Values keyed by string whose types this class does not fix; readers must check each value's
     * type.
     */
    private Map<String, Object> custom;
    /**
     * Validation errors for the checkout; may be null.
     */
    private List<Server_validation_error> errors;
    private CheckoutConfiguration configuration;

    public String getCheckout_id() {
        return checkout_id;
    }

    public Addresses getAddresses() {
        return addresses;
    }

    public String getEmail() {
        return email;
    }

    public SelectedCheckoutMethod getSelected_shipping_method() {
        return selected_shipping_method;
    }

    public SelectedCheckoutMethod getSelected_payment_method() {
        return selected_payment_method;
    }

    public List<String> getCoupons() {
        return coupons;
    }

    public Boolean getTax_included() {
        return tax_included;
    }

    public Totals getTotals() {
        return totals;
    }

    public Double getLoyalty_discount() {
        return loyalty_discount;
    }

    public Map<String, Object> getCustom() {
        return custom;
    }

    public List<Server_validation_error> getErrors() {
        return errors;
    }

    public CheckoutConfiguration getConfiguration() {
        return configuration;
    }

    public static class Totals {
        /**
         * Primitive double: a never-set subtotal reads as 0.0, not null.
         */
        private double subtotal;
        private Double discount;
        private Double tax;
        private Double shipping;
        private double grand_total;

        public double getSubtotal() {
            return subtotal;
        }

        public Double getDiscount() {
            return discount;
        }

        public Double getTax() {
            return tax;
        }

        public Double getShipping() {
            return shipping;
        }

        public double getGrand_total() {
            return grand_total;
        }
    }
}
