/*
 * Feeds LookbookRepository a lookbook list whose only entry lacks an id, served by a store server
 * that reads a temporary JSON file. Both subscribe handlers write into one list, so whatever
 * arrives first, a value or an error, is what the test inspects. The test expects the list to fail
 * with a NullPointerException and the DataCore to hold no lookbooks entity afterwards.
 */
package com.solletix.core.library.datacore;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.solletix.core.library.api.ApiService;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.models.lookbooks.Lookbooks;
import com.solletix.core.repositories.LookbookRepository;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LookbookParserTest {
    @Test
    public void aLookbookWithoutAnIdFailsTheListAndStoresNothing() throws Exception {
        Path data = Files.createTempFile("lookbooks", ".json");
        // The single entry has a type, a title and an image but no id.
        Files.writeString(data, "{\"lookbooks\": [{\"type\": \"image\", \"title\": \"No id\", \"image\": \"none\"}]}");
        StoreServer store = new StoreServer(data).start(0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            DeveloperPreferences developerPreferences = new DeveloperPreferences(context);
            developerPreferences.setApiBaseUrl(store.baseUrl());
            DataCore dataCore = new DataCore();
            LookbookRepository repository = new LookbookRepository(new ApiService(developerPreferences, new Preferences(context)), dataCore);

            List<Object> answers = new ArrayList<>();
            // The error handler adds the Throwable itself to the list.
            repository.getLookbooks().subscribe(answers::add, answers::add);
            // Up to 500 rounds of a 10 ms sleep and main-looper idling, stopping at the first
            // answer.
            for (int i = 0; i < 500 && answers.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The first answer must be the error, not a parsed list.
            assertTrue(answers.get(0) instanceof NullPointerException);
            // Nothing may be stored under the "lookbooks" identifier after the failure.
            assertNull(dataCore.getEntity(new Lookbooks.Identifier("lookbooks")));
        } finally {
            // The server stops even when an assertion fails.
            store.stop();
        }
    }
}
