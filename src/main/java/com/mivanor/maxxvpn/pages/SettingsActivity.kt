/*
 * Shows the shared list layout with the title Settings and nothing else.
 */
package com.mivanor.maxxvpn.pages

import common.BaseActivity
import databinding.ActivityListBinding

class SettingsActivity : BaseActivity<ActivityListBinding>(ActivityListBinding::inflate) {
    override fun initView() {
        binding.tvTitle.text = "Settings"
    }
}
