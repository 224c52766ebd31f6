package co.belvirex.app.modules.base

import androidx.appcompat.app.AppCompatActivity

/**
 * The app's activities' base; the fragments it hosts close it through setResult and finish.
 */
open class BaseActivity : AppCompatActivity()
