/*
 * Base for screens built from a view binding. onCreate stores the application in V2rayManager,
 * inflates and sets the binding, then calls initView, so binding is ready inside initView. onShow
 * runs on every onStart, including each return from another screen.
 */
package common

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding
import v2ray.V2rayManager

abstract class BaseActivity<VB : ViewBinding>(val inflate: (LayoutInflater) -> VB) : ComponentActivity() {
    lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        V2rayManager.application = application
        binding = inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    open fun initView() {}

    open fun onShow() {}

    override fun onStart() {
        super.onStart()
        onShow()
    }

    fun openActivity(cls: Class<*>, finish: Boolean) {
        startActivity(Intent(this, cls))
        if (finish) finish()
    }
}
