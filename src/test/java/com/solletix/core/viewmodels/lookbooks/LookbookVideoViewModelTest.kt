package com.solletix.core.viewmodels.lookbooks

import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.datacore.DataCore
import com.solletix.core.library.preferences.DeveloperPreferences
import com.solletix.core.library.preferences.Preferences
import com.solletix.core.repositories.LookbookRepository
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
        val cache = SimpleCache(Files.createTempDirectory("video").toFile(), NoOpCacheEvictor(), ExoDatabaseProvider(context))
        val developerPreferences = DeveloperPreferences(context).apply { apiBaseUrl = store.baseUrl() }
        val repository = LookbookRepository(ApiService(developerPreferences, Preferences(context)), DataCore())
        val viewModel = LookbookVideoViewModel.Factory(repository, AndroidSchedulers.mainThread(), TestScheduler(), cache, context,
            LookbookVideoProductDrawerViewModel.Factory()).create(1, LayoutInflater.from(context))
        var state: LookbookVideoViewModel.State? = null
        viewModel.state.subscribe { state = it }
        val binding = viewModel.bind(Observable.never(), Observable.never(), Observable.just(false))
        try {
            for (i in 0 until 500) {
                if (state?.timeFrames?.isNotEmpty() == true) break
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
            val drawer = viewModel.lookbookVideoProductDrawerViewModel.value!!
            assertEquals(listOf("dress-1", "dress-2", "bag-1"), drawer.products)

            state!!.player.seekTo(7000)
            viewModel.events.onNext(LookbookVideoViewModel.Event.VideoInterval)
            assertEquals("dress-2", drawer.products[state!!.visibleProduct])

            state!!.player.seekTo(2000)
            viewModel.events.onNext(LookbookVideoViewModel.Event.VideoInterval)
            assertEquals("dress-1", drawer.products[state!!.visibleProduct])
        } finally {
            binding.dispose()
            state?.player?.release()
            cache.release()
            store.stop()
        }
    }
}
