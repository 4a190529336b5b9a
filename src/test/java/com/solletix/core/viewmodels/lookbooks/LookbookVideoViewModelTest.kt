/*
 * Builds a lookbook video view model against a StoreServer and an ExoPlayer SimpleCache, then
 * waits for the lookbook's time frames to arrive. It then checks the product drawer: its product
 * ids, the label text each card shows, and which product becomes visible after the player seeks
 * and a VideoInterval event is sent. Everything built here is released in the finally block, so
 * the server, player and cache don't outlive a failed assertion.
 */
package com.solletix.core.viewmodels.lookbooks

import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.solletix.core.library.api.ImageService
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.datacore.DataCore
import com.solletix.core.library.datacore.ProductParser
import com.solletix.core.library.preferences.DeveloperPreferences
import com.solletix.core.library.preferences.Preferences
import com.solletix.core.library.resources.Resources
import com.solletix.core.repositories.LookbookRepository
import com.solletix.core.repositories.ProductRepository
import com.solletix.core.testing.UiTesting
import com.solletix.core.testing.UiTesting.until
import com.solletix.ladress.storeCustomizations.LadressStoreTheme
import com.solletix.stubs.storeserver.StoreServer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Files
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LookbookVideoViewModelTest {
    @Test
    fun theDrawerShowsTheProductOfTheTimeframeAtThePlayersPosition() {
        val context = RuntimeEnvironment.getApplication()
        val store = StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0)
        // NoOpCacheEvictor never evicts, and the temporary directory gives each run an empty
        // cache.
        val cache = SimpleCache(Files.createTempDirectory("video").toFile(), NoOpCacheEvictor(), ExoDatabaseProvider(context))
        val developerPreferences = DeveloperPreferences(context).apply { apiBaseUrl = store.baseUrl() }
        val api = ApiService(developerPreferences, Preferences(context))
        val repository = LookbookRepository(api, DataCore())
        val products = ProductRepository(api, ProductParser(Resources(context, LadressStoreTheme(context.resources.displayMetrics, context)),
            Throwable::printStackTrace), DataCore())
        // The main-thread scheduler runs on the Robolectric looper the test idles. The
        // TestScheduler is never advanced here, so nothing scheduled on it runs during the test.
        // The view model is created for lookbook id 1.
        val viewModel = LookbookVideoViewModel.Factory(repository, AndroidSchedulers.mainThread(), TestScheduler(), cache, context,
            LookbookVideoProductDrawerViewModel.Factory(products, ImageService(context), com.solletix.ladress.storeCustomizations.LadressStoreConfiguration())).create(1, LayoutInflater.from(context))
        var state: LookbookVideoViewModel.State? = null
        viewModel.state.subscribe { state = it }
        // never and just(false) give bind inputs that send no user events; the binding is disposed
        // in finally.
        val binding = viewModel.bind(Observable.never(), Observable.never(), Observable.just(false))
        try {
            // Polls at most 500 times, 10 ms apart, running the main looper each time until the
            // state has time frames: about five seconds at most.
            for (i in 0 until 500) {
                if (state?.timeFrames?.isNotEmpty() == true) break
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
            val drawer = viewModel.lookbookVideoProductDrawerViewModel.value!!
            assertEquals(listOf("dress-1", "dress-2", "bag-1"), drawer.products)
            // Instantiating each pager page yields the card views. Their first text fills in once
            // the product data loads, which until waits for.
            val cards = drawer.products.indices.map { drawer.pagerAdapter.instantiateItem(FrameLayout(context), it) as View }
            until { cards.all { UiTesting.texts(it).first().isNotEmpty() } }
            // The ladress label: the name, and the colour where the product has one.
            assertEquals(listOf("Wrap dress", "Maxi dress - Red", "Shoulder bag"), cards.map { UiTesting.texts(it).first() })

            // The expected results are that a position of 7000 ms falls in dress-2's time frame
            // and 2000 ms in dress-1's. Each VideoInterval event makes the view model pick the
            // visible product for the new position.
            state!!.player.seekTo(7000)
            viewModel.events.onNext(LookbookVideoViewModel.Event.VideoInterval)
            assertEquals("dress-2", drawer.products[state!!.visibleProduct])

            state!!.player.seekTo(2000)
            viewModel.events.onNext(LookbookVideoViewModel.Event.VideoInterval)
            assertEquals("dress-1", drawer.products[state!!.visibleProduct])
        } finally {
            binding.dispose()
            // state stays null if the view model never emitted, hence the safe calls.
            state?.player?.release()
            cache.release()
            store.stop()
        }
    }
}
