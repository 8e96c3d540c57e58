/*
 * Gives each screen a view binding built by the subclass's bindingFactory, a preference store, and
 * a status bar tinted from WelmeTo.uikitConfig.title_bg_color. onCreate builds the binding before
 * it sets the content and the color, because both read binding.root. If the configured color
 * cannot be parsed, #3396ff is used instead.
 */
package kr.welmeto.sdk.core.base

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.R
import kr.welmeto.sdk.core.ui.view.StatusBarCustomView
import kr.welmeto.sdk.data.local.WelmeToSharedPreference

abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {
    private var _binding: T? = null
    /**
     * Reading this before onCreate has run bindingFactory throws, because _binding is still null.
     */
    val binding: T
        get() = _binding!!

    abstract fun bindingFactory(): T

    lateinit var prefs : WelmeToSharedPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = bindingFactory()
        prefs = WelmeToSharedPreference(this)
        setContentView(binding.root)
        setStatusBar()

    }

    private fun setStatusBar() {

        window.statusBarColor = safeParseColor(
            WelmeTo.uikitConfig.title_bg_color,
            "#3396ff")

        // Only layouts that contain a status_bar view get it tinted; in other layouts this step is
        // skipped without error.
        binding.root.findViewById<StatusBarCustomView?>(R.id.status_bar)?.setBgColor(
            safeParseColor(
                WelmeTo.uikitConfig.title_bg_color,
                "#3396ff")
        )
    }


    /**
     * The default is parsed outside the try, so it must itself be a valid color string.
     */
    fun safeParseColor(hex: String?, default: String): Int {
        return try {
            Color.parseColor(hex)
        } catch (e: Exception) {
            Log.w("ColorParser", "Invalid color '$hex': ${e.message}")
            Color.parseColor(default)
        }
    }


}
