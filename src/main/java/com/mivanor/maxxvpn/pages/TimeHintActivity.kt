/*
 * Screen that shows a minute count passed in its intent. Clearing the pending action keeps it from
 * being reopened; start is the way to open it with the count set.
 */
package com.mivanor.maxxvpn.pages

import android.content.Context
import android.content.Intent
import common.AppState
import common.BaseActivity
import common.ConnectAction
import databinding.ActivityListBinding

class TimeHintActivity : BaseActivity<ActivityListBinding>(ActivityListBinding::inflate) {
    companion object {
        fun start(context: Context, minutes: Int) {
            context.startActivity(Intent(context, TimeHintActivity::class.java).putExtra("minutes", minutes))
        }
    }

    override fun initView() {
        // Else every onShow of MainActivity would open this screen again.
        AppState.action = ConnectAction.Null
        // A missing extra shows "0 minutes"; start(context, 15) gives "15 minutes".
        binding.tvTitle.text = "${intent.getIntExtra("minutes", 0)} minutes"
    }
}
