package za.co.zalrito.ticketscan

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import za.co.zalrito.ticketscan.data.local.dataStore
import za.co.zalrito.ticketscan.di.AppModule
import za.co.zalrito.ticketscan.presentation.screens.login.LoginViewModel
import za.co.zalrito.ticketscan.stub.TicketScanServer

/** Shared by the tests: the server stand-in, waiting on the main looper, and the app's component. */
object TestSupport {

    /**
     * A fresh start: the server stand-in on a free port with the app pointed at it, as a run does,
     * and no stored preferences. The app's DataStore is one per process, so it outlives
     * Robolectric's application of each test.
     */
    fun startServer(version: String? = null): TicketScanServer {
        // A write still pending from the last test's ViewModels would hold this up: fail, not hang.
        runBlocking { withTimeout(10_000) { RuntimeEnvironment.getApplication().dataStore.edit { it.clear() } } }
        return TicketScanServer.start(0, version).also { System.setProperty(AppModule.BASE_URL_PROPERTY, it.baseUrl()) }
    }

    /** Logs in at the first venue through the login screen's ViewModel, as the login button does. */
    fun login(user: String, password: String) {
        val login = viewModel(LoginViewModel::class.java)
        waitUntil("venues") { login.state.value.selectedVenue != null && !login.state.value.isLoading }
        login.onUsernameChanged(user)
        login.onPasswordChanged(password)
        login.login()
        waitUntil("login") { login.state.value.eventsLoaded }
    }

    /** The host has zxing's Barcode Scanner, so IntentIntegrator starts it rather than offering it. */
    fun installScanner() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(
            Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.google.zxing.client.android"; name = "CaptureActivity" } })
    }

    /** Runs the main looper until [condition] holds: the ViewModels' coroutines post their results there. */
    fun waitUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * A ViewModel from the app's own component, found the way HiltViewModelFactory finds it: its
     * key in ActivityC's key set, its provider in a new ViewModelC's map.
     */
    fun <T : ViewModel> viewModel(type: Class<T>): T {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val creator = ActivityComponentManager(activity).generatedComponent()
            as HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
        check(creator.viewModelKeys.containsKey(type)) { "no key for $type" }
        val viewModelComponent = creator.viewModelComponentBuilder
            .savedStateHandle(SavedStateHandle())
            .viewModelLifecycle(RetainedLifecycleImpl())
            .build() as HiltViewModelFactory.ViewModelFactoriesEntryPoint
        return type.cast(viewModelComponent.hiltViewModelMap.getValue(type).get())
    }
}
