/*
 * Shows one of several Compose discovery screens inside a fragment. The screen is picked by the
 * MenuSettingType passed through newInstance and by the current orientation. onCreateView gets two
 * activity-scoped view models, starts the profile, social, achievement, about-game and game-page
 * loads, and hooks MenuActionHandler to the settings view model's events before returning a
 * ComposeView. User actions on the screens come back through an event handler object. It forwards
 * each event to one of the two view models or logs a one-time button impression. Menu activity
 * callbacks for network changes, profile refreshes and handle creation are forwarded to the same
 * view models, which are only set once onCreateView has run.
 */
package com.netflix.mediaclient.ui.menu.discoverylanding

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import com.netflix.cl.Logger
import com.netflix.cl.model.AppView
import com.netflix.cl.model.CommandValue
import com.netflix.cl.model.event.discrete.Presented
import com.netflix.games.discovery.cl.DiscoveryClImpl
import com.netflix.hawkins.consumer.tokens.Token
import com.netflix.imageloader.ImageRepository
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.ui.NetflixActivity
import com.netflix.mediaclient.ui.NetflixFragment
import com.netflix.mediaclient.ui.menu.MenuActionHandler
import com.netflix.mediaclient.ui.menu.MenuActivityCallbacks
import com.netflix.mediaclient.ui.menu.MenuCL
import com.netflix.mediaclient.ui.menu.MenuSettingType
import com.netflix.mediaclient.ui.menu.MenuSettingsViewModel
import com.netflix.mediaclient.ui.menu.MenuSettingsViewModelFactory
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.home.DiscoveryHomeLandscape
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.home.DiscoveryHomePortrait
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.profilegate.DiscoveryProfileGateLandscape
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.profilegate.DiscoveryProfileGatePortrait
import com.netflix.nfgsdk.R
import i2.LocalTheme
import i2.resolveColor
import i2.toComposeColor
import app.achievements.MenuSwitches
import m1.provideSocialRepo
import app.image.WithImageRepository
import app.logging.TaggedLogger
import app.flow.provideAchievementsRepository
import unnamed.provideDiscoveryRepository

/**
 * Menu fragment that hosts the discovery home and profile gate screens.
 */
class DiscoveryMenuFragment : NetflixFragment(), MenuActivityCallbacks {
    /**
     * Set in onCreateView, so onResume, onNetworkChange, fetchProfilesList, refreshProfilesList
     * and the lazy action handler throw an uninitialized-property error if reached before the view
     * is created.
     */
    private lateinit var menuSettingsViewModel: MenuSettingsViewModel

    /**
     * Also activity-scoped, so other fragments in the same activity share its loaded page and
     * network state.
     */
    private lateinit var discoveryViewModel: DiscoveryViewModel

    /**
     * Stays false until the first onPause and is never reset. The resume that follows the first
     * creation skips refetching because onCreateView has just fetched, while every resume after a
     * pause refetches.
     */
    private var paused: Boolean = false

    /**
     * These three repositories are built with each fragment but reach a view model only through
     * the factories. ViewModelProvider calls a factory just when no instance exists yet in the
     * activity, so a reused view model keeps the repositories it was first built with.
     */
    private val achievementsRepository = provideAchievementsRepository()

    private val discoveryRepository = provideDiscoveryRepository()

    private val socialRepository = provideSocialRepo()

    /**
     * Only marks the pause; the refetch it triggers happens in onResume.
     */
    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // Refreshes profiles and socials, which may have changed while another screen was on top,
        // for example after a profile switch.
        if (paused) {
            fetchProfilesList()
            menuSettingsViewModel.fetchSocials()
        }
    }

    /**
     * Intentionally empty; both are passed as callbacks to observeMenuSettingsViewModelEvents, so
     * this fragment shows no loading UI of its own.
     */
    override fun showLoadingScreen() = Unit

    override fun hideLoadingScreen() = Unit

    companion object : TaggedLogger(dzt("")) {
        const val TAG = ""
        /**
         * Bundle key that newInstance writes and onCreateView reads; both sides must use this same
         * key or the type falls back to post-play home.
         */
        private val typeArgKey = dzt("")
        private val logMessagePrefix = dzt("")
        private val logFallbackMessage = dzt("")

        /**
         * Stores the type as a Serializable argument, so the framework hands it back when it
         * recreates the fragment. A fragment built with the bare constructor has no arguments and
         * opens as DISCOVERY_HOME_POST_PLAY.
         */
        fun newInstance(menuSettingType: MenuSettingType): DiscoveryMenuFragment {
            val fragment = DiscoveryMenuFragment()
            val arguments = Bundle()
            arguments.putSerializable(typeArgKey, menuSettingType)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Built at construction with the session id current at that moment; it is handed to the action
     * handler for its event logging.
     */
    private val menuCl: MenuCL = MenuCL(NetflixPlatformProvider.gamePlaySessionId)

    /**
     * Passed to both view model factories and read here for the continue-button impression flag.
     */
    private val discoveryCl = DiscoveryClImpl()

    /**
     * Lazy because requireActivity throws before the fragment is attached; it is first forced
     * inside setContent, after attachment.
     */
    private val imageRepositoryLazy = lazy {
        ImageRepository.getInstance(requireActivity())
    }

    /**
     * Lazy because it needs both an attached activity and menuSettingsViewModel. It is first
     * forced in onCreateView after that field is set. Calling willStartHandleCreationFlow earlier
     * would throw.
     */
    private val menuActionHandlerLazy: Lazy<MenuActionHandler> = lazy {
        MenuActionHandler(menuSettingsViewModel, requireActivity() as NetflixActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to the activity, so state such as the current profile and achievement count is
        // kept across fragment instances and view recreation.
        menuSettingsViewModel = ViewModelProvider(
            requireActivity(),
            MenuSettingsViewModelFactory(achievementsRepository, discoveryRepository, discoveryCl, socialRepository)
        ).get(MenuSettingsViewModel::class.java)

        // On API 33 and up the typed getSerializable overload is used, and older versions use the
        // untyped call with a safe cast. A missing or wrong-typed argument yields
        // DISCOVERY_HOME_POST_PLAY in both branches.
        val menuSettingType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(typeArgKey, MenuSettingType::class.java)
                ?: MenuSettingType.DISCOVERY_HOME_POST_PLAY
        } else {
            (arguments?.getSerializable(typeArgKey) as? MenuSettingType)
                ?: MenuSettingType.DISCOVERY_HOME_POST_PLAY
        }

        // The type goes to the factory, but an already-created activity-scoped instance keeps the
        // type it was first built with.
        discoveryViewModel = ViewModelProvider(
            requireActivity(),
            DiscoveryViewModelFactory(discoveryRepository, discoveryCl, menuSettingType)
        ).get(DiscoveryViewModel::class.java)

        // Sets the initial connectivity state before the screens start collecting internetState.
        discoveryViewModel.onNetworkChange(requireContext())

        fetchProfilesList()

        // Starts loads whose results arrive through the flows the screens collect.
        // refreshProfilesListAsync is started alongside the plain fetchProfilesList above.
        menuSettingsViewModel.let {
            it.refreshProfilesListAsync()

            val context = requireContext()
            it.fetchAboutGameInfo(context)
            it.fetchAchievementCount()
            it.fetchSocials()
            it.fetchOnlineVisibilitySetting()
        }

        // Fetches the page only while it is still INITIAL. Recreating the view, for example after
        // rotation, does not restart a page load the shared view model already began or finished.
        if (discoveryViewModel.discoveryViewState.value.pageLoadingState == LoadingState.INITIAL) {
            discoveryViewModel.fetchGamePage()
        }

        // Must come after menuSettingsViewModel is assigned, because forcing the lazy builds
        // MenuActionHandler from it. The no-op loading callbacks are passed by reference.
        menuActionHandlerLazy.value.observeMenuSettingsViewModelEvents(
            this,
            menuCl,
            ::showLoadingScreen,
            ::hideLoadingScreen
        )

        return ComposeView(requireContext()).apply {
            // Ties composition disposal to the fragment's view lifecycle rather than to window
            // detachment, so the composition is released when the fragment's view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Makes the image repository available to every screen composed below.
                WithImageRepository(imageRepositoryLazy.value) {
                    // Reading orientation from LocalConfiguration recomposes on a configuration
                    // change. Only landscape takes the first branch; portrait and undefined both
                    // use the portrait screens.
                    when (LocalConfiguration.current.orientation) {
                        Configuration.ORIENTATION_LANDSCAPE -> {
                            // Pre-play home pairs the play-game button text with isResumeFlow
                            // false, and post-play pairs the resume text with true. The same
                            // pairing drives the AppView and command chosen in the handler.
                            when (menuSettingType) {
                                MenuSettingType.DISCOVERY_HOME_PRE_PLAY -> {
                                    DiscoveryHomeLandscape(
                                        internetStateFlow = discoveryViewModel.internetState,
                                        menuSettingsViewModel = menuSettingsViewModel,
                                        discoveryViewState = discoveryViewModel.discoveryViewState,
                                        currentGameFlow = discoveryViewModel.currentGameState,
                                        gamesLogoStateFlow = discoveryViewModel.gamesLogoState,
                                        continueTextResId = R.string.g2g_discovery_play_game_button,
                                        connectionBarEnabled = MenuSwitches.isConnectionBarEnabled(),
                                        currentProfileStateFlow = menuSettingsViewModel.currentProfileState,
                                        achievementCount = menuSettingsViewModel.achievementCount,
                                        aboutGame = menuSettingsViewModel.aboutGame,
                                        eventHandler = getDiscoveryMenuFragmentEventHandler(
                                            isResumeFlow = false
                                        ),
                                    )
                                }

                                MenuSettingType.DISCOVERY_HOME_POST_PLAY -> {
                                    DiscoveryHomeLandscape(
                                        internetStateFlow = discoveryViewModel.internetState,
                                        menuSettingsViewModel = menuSettingsViewModel,
                                        discoveryViewState = discoveryViewModel.discoveryViewState,
                                        currentGameFlow = discoveryViewModel.currentGameState,
                                        gamesLogoStateFlow = discoveryViewModel.gamesLogoState,
                                        continueTextResId = R.string.g2g_discovery_resume_button,
                                        connectionBarEnabled = MenuSwitches.isConnectionBarEnabled(),
                                        currentProfileStateFlow = menuSettingsViewModel.currentProfileState,
                                        achievementCount = menuSettingsViewModel.achievementCount,
                                        aboutGame = menuSettingsViewModel.aboutGame,
                                        eventHandler = getDiscoveryMenuFragmentEventHandler(
                                            isResumeFlow = true
                                        ),
                                    )
                                }

                                // The landscape profile gate takes only the view state, current
                                // profile and handler.
                                MenuSettingType.DISCOVERY_PROFILE_GATE_PRE_PLAY -> {
                                    DiscoveryProfileGateLandscape(
                                        discoveryViewState = discoveryViewModel.discoveryViewState,
                                        currentProfileStateFlow = menuSettingsViewModel.currentProfileState,
                                        eventHandler = getDiscoveryMenuFragmentEventHandler(
                                            isResumeFlow = false
                                        ),
                                    )
                                }

                                else -> Log.error(
                                    logTag,
                                    logMessagePrefix + menuSettingType ?: logFallbackMessage
                                )
                            }
                        }

                        else -> {
                            // The portrait branch mirrors the landscape one, but home screens also
                            // get a subtitle matching the play or resume wording.
                            when (menuSettingType) {
                                MenuSettingType.DISCOVERY_HOME_PRE_PLAY -> {
                                    DiscoveryHomePortrait(
                                        internetStateFlow = discoveryViewModel.internetState,
                                        menuSettingsViewModel = menuSettingsViewModel,
                                        discoveryViewState = discoveryViewModel.discoveryViewState,
                                        currentGameFlow = discoveryViewModel.currentGameState,
                                        gamesLogoStateFlow = discoveryViewModel.gamesLogoState,
                                        continueTextResId = R.string.g2g_discovery_play_game_button,
                                        subTitleTextResId = R.string.g2g_discovery_play,
                                        connectionBarEnabled = MenuSwitches.isConnectionBarEnabled(),
                                        achievementCount = menuSettingsViewModel.achievementCount,
                                        currentProfileStateFlow = menuSettingsViewModel.currentProfileState,
                                        eventHandler = getDiscoveryMenuFragmentEventHandler(
                                            isResumeFlow = false
                                        ),
                                        aboutGame = menuSettingsViewModel.aboutGame
                                    )
                                }

                                // Only this screen overrides topGradientColors. It gets four
                                // stops: the gradient start token, then the fade token at alpha
                                // 0.4, 0.6 and 0.7. The first two come from toComposeColor, while
                                // the last two are resolved against LocalTheme.current.
                                MenuSettingType.DISCOVERY_HOME_POST_PLAY -> {
                                    DiscoveryHomePortrait(
                                        internetStateFlow = discoveryViewModel.internetState,
                                        menuSettingsViewModel = menuSettingsViewModel,
                                        discoveryViewState = discoveryViewModel.discoveryViewState,
                                        currentGameFlow = discoveryViewModel.currentGameState,
                                        gamesLogoStateFlow = discoveryViewModel.gamesLogoState,
                                        continueTextResId = R.string.g2g_discovery_resume_button,
                                        subTitleTextResId = R.string.g2g_discovery_resume,
                                        connectionBarEnabled = MenuSwitches.isConnectionBarEnabled(),
                                        achievementCount = menuSettingsViewModel.achievementCount,
                                        currentProfileStateFlow = menuSettingsViewModel.currentProfileState,
                                        eventHandler = getDiscoveryMenuFragmentEventHandler(isResumeFlow = true),
                                        aboutGame = menuSettingsViewModel.aboutGame,
                                        topGradientColors = listOf(
                                            Token.Color.TopGradientStart.toComposeColor,
                                            Token.Color.TopGradientFade.toComposeColor.copy(alpha = 0.4f),
                                            LocalTheme.current.resolveColor(Token.Color.TopGradientFade)
                                                .copy(alpha = 0.6f),
                                            LocalTheme.current.resolveColor(Token.Color.TopGradientFade)
                                                .copy(alpha = 0.7f),
                                        )
                                    )
                                }

                                // Unlike the landscape profile gate, the portrait one also
                                // receives aboutGame.
                                MenuSettingType.DISCOVERY_PROFILE_GATE_PRE_PLAY -> {
                                    DiscoveryProfileGatePortrait(
                                        discoveryViewState = discoveryViewModel.discoveryViewState,
                                        currentProfileStateFlow = menuSettingsViewModel.currentProfileState,
                                        aboutGame = menuSettingsViewModel.aboutGame,
                                        eventHandler = getDiscoveryMenuFragmentEventHandler(
                                            isResumeFlow = false
                                        ),
                                    )
                                }

                                else -> Log.error(
                                    logTag,
                                    logMessagePrefix + menuSettingType ?: logFallbackMessage
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the host activity on connectivity changes, and re-evaluates the state that the
     * screens' internetStateFlow exposes.
     */
    override fun onNetworkChange() {
        discoveryViewModel.onNetworkChange(requireContext())
    }

    /**
     * Forces the lazy handler, so it depends on onCreateView having already set
     * menuSettingsViewModel.
     */
    override fun willStartHandleCreationFlow(): Boolean {
        return menuActionHandlerLazy.value.checkForceHandleCreation()
    }

    /**
     * Both profile callbacks go straight to the shared settings view model, which every screen
     * here reads through currentProfileState.
     */
    override fun fetchProfilesList() {
        menuSettingsViewModel.fetchProfilesList()
    }

    override fun refreshProfilesList() {
        menuSettingsViewModel.refreshProfilesList()
    }

    /**
     * Builds a new handler object on each call, including each recomposition of a branch.
     * isResumeFlow is captured per screen and selects resume or play analytics.
     */
    private fun getDiscoveryMenuFragmentEventHandler(isResumeFlow: Boolean) =
        object : DiscoveryMenuFragmentEventHandler {
            override fun handleEvent(event: DiscoveryMenuFragmentEventHandler.Event) {
                when (event) {
                    is DiscoveryMenuFragmentEventHandler.Event.OpenProfileSelector -> {
                        menuSettingsViewModel.openProfileSelector()
                    }

                    is DiscoveryMenuFragmentEventHandler.Event.OpenHelp -> {
                        menuSettingsViewModel.openHelp()
                    }

                    is DiscoveryMenuFragmentEventHandler.Event.OpenContinueToPlay -> {
                        // With isResumeFlow true, an expanded button maps to resumeGameButton and
                        // a minimized one to resumeGameButtonMinimized, with ResumeGameCommand.
                        // Otherwise the values are playGameButton, playGameButtonMinimized and
                        // PlayGameCommand.
                        menuSettingsViewModel.onContinueToPlay(
                            appView = when {
                                isResumeFlow -> when {
                                    event.expanded -> AppView.resumeGameButton
                                    else -> AppView.resumeGameButtonMinimized
                                }

                                else -> when {
                                    event.expanded -> AppView.playGameButton
                                    else -> AppView.playGameButtonMinimized
                                }
                            },
                            command = when {
                                isResumeFlow -> CommandValue.ResumeGameCommand
                                else -> CommandValue.PlayGameCommand
                            }
                        )
                    }

                    is DiscoveryMenuFragmentEventHandler.Event.OpenContinueToPlayImpression -> {
                        // The impression always uses the expanded-button AppView for the flow,
                        // whatever the button's current size.
                        val appView = when {
                            isResumeFlow -> AppView.resumeGameButton
                            else -> AppView.playGameButton
                        }
                        // The continue button impression is logged only once
                        if (discoveryCl.continueImpressionLogged.get()) {
                            return
                        }
                        // The flag is set before logging, so any later impression event reaching
                        // this check returns early.
                        discoveryCl.continueImpressionLogged.set(true)
                        // Logs the Presented event with the chosen AppView, and false and null as
                        // its other two arguments.
                        Logger.INSTANCE.logEvent(Presented(appView, false, null))
                    }

                    is DiscoveryMenuFragmentEventHandler.Event.EntityImpression -> {
                        // The entity and section events go to the discovery view model, and the
                        // others to the settings view model.
                        discoveryViewModel.onEntityImpression(event.game)
                    }

                    is DiscoveryMenuFragmentEventHandler.Event.EntityClicked -> {
                        discoveryViewModel.onEntityClicked(event.game, event.context)
                    }

                    is DiscoveryMenuFragmentEventHandler.Event.FetchMoreSection -> {
                        // Both fetch-more events hand their payload through unchanged, so paging
                        // state lives in the view model, not here.
                        discoveryViewModel.fetchMoreSection(event.data)
                    }

                    is DiscoveryMenuFragmentEventHandler.Event.FetchMoreGamesForSection -> {
                        discoveryViewModel.fetchMoreGamesForSection(event.data)
                    }

                    is DiscoveryMenuFragmentEventHandler.Event.OpenGameHandle -> {
                        menuSettingsViewModel.openGameHandle()
                    }

                    is DiscoveryMenuFragmentEventHandler.Event.OpenAccountSetting -> {
                        menuSettingsViewModel.openAccountSetting()
                    }

                    is DiscoveryMenuFragmentEventHandler.Event.OpenSignOut -> {
                        menuSettingsViewModel.openSignOut()
                    }

                    is DiscoveryMenuFragmentEventHandler.Event.OpenCommunityGuidelines -> {
                        menuSettingsViewModel.openCommunityGuidelines()
                    }

                    is DiscoveryMenuFragmentEventHandler.Event.OpenAchievements -> {
                        // Achievements use onAchievements, not an open-style method like the other
                        // menu destinations.
                        menuSettingsViewModel.onAchievements()
                    }
                }.run {
                    // Used as an expression so the when has to cover every event
                }
            }
        }
}
