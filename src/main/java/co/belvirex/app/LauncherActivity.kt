package co.belvirex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import co.belvirex.commonandroid.helpers.PermissionCheckerWrapper
import co.belvirex.commonandroid.sealeds.Permission
import co.belvirex.commonuicompose.theme.BelvirexTheme
import kotlinx.coroutines.launch

/** The app's start: runs MainViewModel's start-up and shows the screen its events ask for. */
class LauncherActivity : ComponentActivity() {
    private val viewModel: MainViewModel by viewModels {
        viewModelFactory { initializer { MainViewModel(Permission.PostNotifications, PermissionCheckerWrapper(this@LauncherActivity)) } }
    }
    private val screen = mutableStateOf(LaunchScreen.LOADING)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.setMainScreenIntentSingleEvent.observe(this) { screen.value = LaunchScreen.MAIN }
        viewModel.startOnboardingSingleEvent.observe(this) { screen.value = LaunchScreen.ONBOARDING }
        viewModel.noInternetSingleEvent.observe(this) { screen.value = LaunchScreen.NO_INTERNET }
        setContent { BelvirexTheme { LauncherScreen(screen.value, onStart = { screen.value = LaunchScreen.MAIN }, onRetry = ::start) } }
        start()
    }

    private fun start() {
        screen.value = LaunchScreen.LOADING
        lifecycleScope.launch { viewModel.init(intent) }
    }
}

enum class LaunchScreen { LOADING, MAIN, ONBOARDING, NO_INTERNET }

// The main screen's content comes with the menu issue; onboarding and no internet are one line and a button.
@Composable
private fun LauncherScreen(screen: LaunchScreen, onStart: () -> Unit, onRetry: () -> Unit) {
    Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
        when (screen) {
            LaunchScreen.LOADING -> Unit
            LaunchScreen.MAIN -> Text(stringResource(R.string.app_name))
            LaunchScreen.ONBOARDING -> {
                Text(stringResource(R.string.onboarding_title))
                Button(onClick = onStart) { Text(stringResource(R.string.onboarding_start)) }
            }
            LaunchScreen.NO_INTERNET -> {
                Text(stringResource(R.string.no_internet_title))
                Button(onClick = onRetry) { Text(stringResource(R.string.no_internet_retry)) }
            }
        }
    }
}
