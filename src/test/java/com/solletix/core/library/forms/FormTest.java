/*
 * Checks that a Form validates again on every value it receives. PersonForm has a single name
 * field whose validator returns an error for a null value and null otherwise. The state stream is
 * built from the initial state, a subject of field values and a subject of focus changes, and each
 * pushed value is read back as the next emitted state.
 */
package com.solletix.core.library.forms;

import android.app.Application;

import com.solletix.core.viewmodels.base.FormViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormTest {

    static class Person {
        String name;
    }

    static class PersonForm extends Form<Person> {
        PersonForm() {
            // The validator receives the field's value and all values, and a null result means the
            // field is valid.
            super(Person.class, Collections.singletonMap("name", new Field("name", (value, all) ->
                    value == null ? new ValidationError.ServerSideValidationError("Please enter your name.", null) : null)));
        }
    }

    @Test
    public void requiredFieldFailsWhenEmptyAndPassesOnceFilled() {
        PersonForm form = new PersonForm();
        PublishSubject<FormViewModel.SettableField> values = PublishSubject.create();
        PublishSubject<FormComponent.FieldFocusChange> focus = PublishSubject.create();
        TestObserver<Form<Person>.State> states = form.state(form.initialState(), values, focus).test();

        values.onNext(new FormViewModel.SettableField("name", null));
        Form<Person>.State empty = states.values().get(0);
        assertFalse(empty.getHasValidModel());
        assertNotNull(empty.error("name"));
        // The error is read after mergeWithError(null, true) and cast to the validator's error
        // type to check its message.
        assertEquals("Please enter your name.", ((ValidationError.ServerSideValidationError) empty.mergeWithError(null, true).error("name")).completeMessage());

        values.onNext(new FormViewModel.SettableField("name", "Ann"));
        Form<Person>.State filled = states.values().get(1);
        assertTrue(filled.getHasValidModel());
        assertNull(filled.error("name"));
        // The valid state carries a Person model with the pushed value set on its name field.
        assertEquals("Ann", filled.getModel().name);
    }
}
