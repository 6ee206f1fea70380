package com.dallarix.users.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.databinding.FragmentCommunityBinding
import com.dallarix.users.model.Project
import com.dallarix.users.tracking.AnalyticsManager

/**
 * The community section: cells that open the site's experiences, forum, questions and awards
 * pages of the current country in the web view.
 */
class CommunityFragment : AbstractFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCommunityBinding.inflate(inflater, container, false)
        // The project is read on each tap, so a country changed meanwhile opens its own site.
        binding.experiencesLayout.setOnClickListener {
            AnalyticsManager.instance.trackCommunityItemSelected(AnalyticsManager.CommunitySection.EXPERIENCES)
            openPage(Project.project.getPathExperiences())
        }
        binding.forumLayout.setOnClickListener {
            AnalyticsManager.instance.trackCommunityItemSelected(AnalyticsManager.CommunitySection.FORUM)
            openPage(Project.project.getPathForum())
        }
        binding.questionsLayout.setOnClickListener {
            AnalyticsManager.instance.trackCommunityItemSelected(AnalyticsManager.CommunitySection.QUESTIONS)
            openPage(Project.project.getPathQuestions())
        }

        // Sites without an awards page (pathAwards null) get no awards cell.
        val pathAwards = Project.project.pathAwards
        if (pathAwards == null) {
            binding.awardsCellLayout.visibility = View.GONE
        } else {
            binding.awardsSiteTitle.text = Project.getProjectName()
            binding.awardsCellLayout.setOnClickListener {
                AnalyticsManager.instance.trackEvent(AnalyticsManager.Event.DALLARIX_AWARDS)
                openPage(pathAwards)
            }
        }
        return binding.root
    }

    private fun openPage(path: String) {
        (activity as? MainActivity)?.addWebViewFragment(path)
    }

    companion object {
        fun newInstance(): CommunityFragment {
            return CommunityFragment()
        }
    }
}
