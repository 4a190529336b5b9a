package com.solletix.core.testing;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.solletix.core.library.resources.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HarnessProbeTest {
    @Test
    public void resourcesAndRxJava1WorkUnderRobolectric() {
        Resources resources = new Resources(RuntimeEnvironment.getApplication());
        AtomicReference<String> seen = new AtomicReference<>();
        Observable.just(resources.getString(com.solletix.ladress.R.string.app_name))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(seen::set);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("La Dress", seen.get());
    }
}
