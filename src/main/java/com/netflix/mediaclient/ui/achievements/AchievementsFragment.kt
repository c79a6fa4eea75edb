/*
 * Builds and drives the achievements screen. onCreateView inflates the layout, collects its views
 * into an AchievementsBinding, gets an AchievementsViewModel scoped to the host activity, wires
 * the observers, and then starts a fetch and a network check. The view model's all, unlocked and
 * locked streams each feed their own controller and set whether the matching list and title are
 * visible. The count and navigation streams update the header text and the dimmed loading state.
 * The setup methods share the binding, view model and recent-id fields, so onCreateView must
 * assign those fields before it calls them.
 */
package com.netflix.mediaclient.ui.achievements

import android.icu.text.MessageFormat
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.binding.AchievementsBinding
import app.ui.binding.ListTitleBinding
import com.airbnb.epoxy.EpoxyRecyclerView
import com.netflix.mediaclient.ui.NetflixFragment
import com.netflix.mediaclient.ui.widget.NetflixImageView
import com.netflix.mediaclient.ui.widget.NetflixTextView
import com.netflix.mediaclient.util.NetworkUtils
import com.netflix.nfgsdk.R
import app.flow.Dependencies
import app.flow.DependencyProvider
import app.logging.TaggedLogger

class AchievementsFragment : NetflixFragment() {
    val dependencies: Dependencies = DependencyProvider.get()
    /**
     * Read once, on first use, from an integer resource as a raw float through TypedValue. It is
     * the title alpha while the state is offline. It is lazy because the resources are only
     * reachable once the fragment has a context.
     */
    val offlineOpacity: Lazy<Float> = lazy {
        TypedValue().run {
            resources.getValue(R.integer.achievement_card_offline_opacity, this, true)
            float
        }
    }

    lateinit var binding: AchievementsBinding
    var loadingView: ProgressBar? = null

    lateinit var viewModel: AchievementsViewModel
    /**
     * Copied from the ids in the arguments, and null when none were passed. Only the
     * all-achievements and unlocked controllers receive it; the locked controller is built without
     * it.
     */
    var recentAchievementIds: HashSet<String>? = null

    /**
     * The header shows only when the total is above zero, and both its text and its accessibility
     * description are built from the same unlocked and total values. For example, 3 unlocked of 10
     * fills both patterns with 3 and 10, while a total of 0 hides the view.
     */
    fun observeAchievementCount() {
        viewModel.achievementCount.observe(viewLifecycleOwner) { achievementCount ->
            binding.achievementCount.run {
                if (achievementCount.total > 0) {
                    isVisible = true
                    text = MessageFormat.format(
                        getString(R.string.achievement_count_unlock_over_total),
                        mapOf(
                            AchievementsEpoxyController.decode("") to achievementCount.unlocked,
                            AchievementsEpoxyController.decode("") to achievementCount.total
                        )
                    )

                    contentDescription = MessageFormat.format(
                        getString(R.string.achievement_count_unlock_over_total_a11y),
                        mapOf(
                            AchievementsEpoxyController.decode("") to achievementCount.unlocked,
                            AchievementsEpoxyController.decode("") to achievementCount.total
                        )
                    )
                } else {
                    isVisible = false
                }
            }
        }
    }

    /**
     * The view model receives true when no network is available, so the argument means offline
     * rather than online.
     */
    fun onNetworkChange() {
        viewModel.handleNetworkChange(!NetworkUtils.isNetworkAvailable(activity))
    }

    /**
     * listOfNotNull drops views that this layout lacks. Loading dims the rest to 0.4 and disables
     * them, Loaded restores 1.0 and enables them, and any other event leaves them unchanged.
     */
    private fun updateLoadingState(event: AchievementsViewModel.Event) {

        // Get all views that need to be updated
        val allViews = listOfNotNull<View>(
            binding.allAchievementsRecyclerView,
            binding.unlockedAchievementsRecyclerView,
            binding.lockedAchievementsRecyclerView,
            binding.sublistTitlesContainer
        )

        if (event == AchievementsViewModel.Event.Loading) {
            // Dim views and disable interaction
            allViews.forEach {
                it.alpha = 0.4f
                it.isEnabled = false
            }
            // Show loading view
            loadingView?.visibility = View.VISIBLE

        } else if (event == AchievementsViewModel.Event.Loaded) {
            // Reset views to normal state
            allViews.forEach {
                it.alpha = 1.0f
                it.isEnabled = true
            }
            // Hide loading view
            loadingView?.visibility = View.GONE
        }
    }

    fun observeNavigation() {
        viewModel.navigateTo.observe(viewLifecycleOwner) { event ->
            updateLoadingState(event)
        }
    }

    /**
     * Backs the back button's click listener by routing the press through the activity's back
     * dispatcher, so any registered back callbacks run before the default behaviour.
     */
    private fun View.onClick() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    private fun bindAllAchievements(
        controller: AchievementsEpoxyController,
        view: EpoxyRecyclerView,
        state: AchievementsState
    ) {
        controller.setData(state)
        updateListVisibility(
            state = state,
            view = view,
            titleView = binding.sublistTitlesContainer
        )
    }

    /**
     * Both the list and its title show only when the state has achievements, so an empty list
     * hides its heading too. While offline the title also takes offlineOpacity. Either view may be
     * null, and a null view is skipped.
     */
    fun updateListVisibility(
        state: AchievementsState,
        view: RecyclerView?,
        titleView: View?
    ) {
        titleView?.run {
            isVisible = state.achievements.isNotEmpty()
            alpha = if (state.offline) offlineOpacity.value else 1f
        }

        view?.isVisible = state.achievements.isNotEmpty()
    }

    /**
     * Does nothing when the layout has no all-achievements list. Otherwise its controller gets the
     * recent ids and a true flag, and the sublist title container is attached through
     * SublistTitlesController to this same list and controller. Each emission then rebinds the
     * controller and updates visibility.
     */
    fun setupAllAchievementsList() {
        binding.allAchievementsRecyclerView?.run {
            val controller =
                AchievementsEpoxyController(requireContext(), recentAchievementIds, true)

            adapter = controller.adapter
            addItemDecoration(GlowShadowItemDecoration(requireContext()))

            binding.sublistTitlesContainer?.let {
                SublistTitlesController(it, controller).attach(this)
            }

            viewModel.allAchievements.observe(viewLifecycleOwner) {
                bindAllAchievements(controller, this, it)
            }
        }
    }

    private fun bindOfflineWarning(group: LinearLayout, data: AchievementsState) {
        group.isVisible = data.offline
    }

    /**
     * A second observer on allAchievements that only toggles the offline group. It runs alongside
     * the all-list observer, so both react to the same state.
     */
    fun setupSublists() {
        // Show the offline warning while the state is offline
        binding.offlineGroup?.let { group ->
            viewModel.allAchievements.observe(viewLifecycleOwner) { data ->
                bindOfflineWarning(group, data)
            }
        }

        binding.unlockedTitle?.run {
            title?.run {
                text = getString(R.string.achievement_list_title_unlocked)
                contentDescription =
                    getString(R.string.achievement_list_title_unlocked_a11y)
            }
        }
        binding.lockedTitle?.run {
            title?.run {
                text = getString(R.string.achievement_list_title_locked)
                contentDescription =
                    getString(R.string.achievement_list_title_locked_a11y)
            }
        }

        // The unlocked row scrolls horizontally and gets the glow decoration. The locked row below
        // uses the same layout manager but has no decoration and no recent ids.
        binding.unlockedAchievementsRecyclerView?.run {
            layoutManager = LinearLayoutManager(
                this@AchievementsFragment.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )

            val controller =
                AchievementsEpoxyController(requireContext(), recentAchievementIds)

            adapter = controller.adapter
            addItemDecoration(GlowShadowItemDecoration(requireContext()))

            viewModel.unlockedAchievements.observe(viewLifecycleOwner) {
                bindUnlockedAchievements(controller, this, it)
            }
        }

        binding.lockedAchievementsRecyclerView?.run {
            layoutManager = LinearLayoutManager(
                this@AchievementsFragment.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )

            val controller =
                AchievementsEpoxyController(requireContext())

            adapter = controller.adapter

            viewModel.lockedAchievements.observe(viewLifecycleOwner) {
                bindLockedAchievements(controller, this, it)
            }
        }
    }

    /**
     * Matches the unlocked binder except that the locked title's visibility and opacity follow the
     * locked state.
     */
    private fun bindLockedAchievements(
        controller: AchievementsEpoxyController,
        recyclerView: EpoxyRecyclerView,
        data: AchievementsState
    ) {
        controller.setData(data)

        updateListVisibility(
            state = data,
            view = recyclerView,
            titleView = binding.lockedTitle?.title
        )
    }

    private fun bindUnlockedAchievements(
        controller: AchievementsEpoxyController,
        recyclerView: EpoxyRecyclerView,
        data: AchievementsState
    ) {
        controller.setData(data)

        updateListVisibility(
            state = data,
            view = recyclerView,
            titleView = binding.unlockedTitle?.title
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Requires arguments to be set, which newInstance always does. A missing id list leaves
        // recentAchievementIds null; otherwise the ids are copied into a HashSet.
        recentAchievementIds = getRecentIds(arguments!!)?.let { HashSet(it) }

        val view = inflater.inflate(R.layout.achievements_fragment, container, false)

        // A required view that is missing from the layout fails with its resource name
        fun missingView(id: Int): Nothing {
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException(AchievementsEpoxyController.decode("") + resourceName)
        }

        // Required views call missingView and throw if they are absent. The trophy, body and logo
        // are only checked, not kept. The lists, titles, offline group and title container are
        // optional and stay null, which is why the setup methods use safe calls.
        val achievementCount =
            ViewBindings.findChildViewById<NetflixTextView>(view, R.id.achievement_count)
                ?: missingView(R.id.achievement_count)
        ViewBindings.findChildViewById<NetflixImageView>(view, R.id.achievement_count_trophy)
            ?: missingView(R.id.achievement_count_trophy)
        val allAchievementsRecyclerView =
            ViewBindings.findChildViewById<EpoxyRecyclerView>(view, R.id.all_achievements_recycler_view)
        val backButton =
            ViewBindings.findChildViewById<NetflixImageView>(view, R.id.back_button)
                ?: missingView(R.id.back_button)
        ViewBindings.findChildViewById<NetflixTextView>(view, R.id.body)
            ?: missingView(R.id.body)
        ViewBindings.findChildViewById<NetflixImageView>(view, R.id.centered_logo)
            ?: missingView(R.id.centered_logo)
        val lockedTitle =
            ViewBindings.findChildViewById<View>(view, R.id.list_title_locked)?.let {
                // The title view is passed as both the root and the title field of the
                // ListTitleBinding.
                val title = it as NetflixTextView
                ListTitleBinding(title, title)
            }
        val unlockedTitle =
            ViewBindings.findChildViewById<View>(view, R.id.list_title_unlocked)?.let {
                val title = it as NetflixTextView
                ListTitleBinding(title, title)
            }
        val lockedAchievementsRecyclerView =
            ViewBindings.findChildViewById<EpoxyRecyclerView>(view, R.id.locked_achievements_recycler_view)
        val offlineGroup =
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.offline_group)
        // The inflated root must be a NestedScrollView, or this cast throws.
        val root = view as NestedScrollView
        val sublistTitlesContainer =
            ViewBindings.findChildViewById<FrameLayout>(view, R.id.sublist_titles_container)
        val unlockedAchievementsRecyclerView =
            ViewBindings.findChildViewById<EpoxyRecyclerView>(view, R.id.unlocked_achievements_recycler_view)

        binding = AchievementsBinding(
            root,
            achievementCount,
            allAchievementsRecyclerView,
            backButton,
            lockedTitle,
            unlockedTitle,
            lockedAchievementsRecyclerView,
            offlineGroup,
            sublistTitlesContainer,
            unlockedAchievementsRecyclerView
        )

        // Looked up outside the binding and may be null, so updateLoadingState uses safe calls on
        // it.
        loadingView = root.findViewById(R.id.loading_view)

        // Scoped to the activity through a factory that supplies the dependencies. If the activity
        // is null this is skipped and the calls below would fail on the uninitialized lateinit
        // viewModel.
        activity?.let {
            viewModel = ViewModelProvider(
                it,
                AchievementsViewModelFactory(dependencies)
            ).get(AchievementsViewModel::class.java)
        }

        binding.backButton.setOnClickListener {
            it.onClick()
        }

        // Main page observers
        observeNavigation()
        // Every observer and list setup below reads viewModel and binding, so all of them must run
        // after both are assigned.
        observeAchievementCount()

        // List setup
        setupAllAchievementsList()
        setupSublists()

        // Fetches only on first creation. After recreation, the observers rebind to whatever data
        // the activity-scoped view model still holds.
        if (savedInstanceState == null) {
            viewModel.fetchAchievements()
        }

        // Runs on every creation, after the observers are attached, so the offline state they
        // react to is set from the start.
        onNetworkChange()
        return binding.root
    }

    /**
     * The companion also acts as the tagged logger for this screen and holds the argument key that
     * newInstance and getRecentIds must share.
     */
    companion object Companion : TaggedLogger(AchievementsEpoxyController.decode("")) {
        const val TAG = ""
        private val recentIdsKey = AchievementsEpoxyController.decode("")

        private fun getRecentIds(bundle: Bundle) =
            bundle.getStringArrayList(recentIdsKey)

        /**
         * Always attaches an arguments bundle, even when the list is null, which satisfies the
         * non-null assertion on arguments in onCreateView.
         */
        fun newInstance(recentAchievementIds: ArrayList<String>? = null): AchievementsFragment {
            val fragment = AchievementsFragment()
            val bundle = Bundle()
            bundle.putStringArrayList(recentIdsKey, recentAchievementIds)
            fragment.arguments = bundle
            return fragment
        }
    }
}
