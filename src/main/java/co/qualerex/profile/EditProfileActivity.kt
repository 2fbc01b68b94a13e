/*
 * Hosts profile editing. On first creation it places a MyPersonalDetailsFragment in the fragment
 * container, and it attaches the toolbar as the action bar once content is set. The action bar is
 * configured again on every resume and on every back stack change, so its title and up button stay
 * in place as fragments change. The screen closes through `finish`, either from the
 * ScreenCloseListener callback or from the home button.
 */
package co.qualerex.profile

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import co.qualerex.Colors
import co.qualerex.DialogStrings
import co.qualerex.MenuIds
import co.qualerex.base.BaseActivity
import co.qualerex.databinding.EditProfileActivityBinding
import co.qualerex.getFragmentTag
import co.qualerex.mypersonaldetails.MyPersonalDetailsFragment
import app.navigation.ViewModelFactory
import javax.inject.Inject

class EditProfileActivity : BaseActivity<EditProfileActivityBinding>(EditProfileActivityBinding::inflate),
    ScreenCloseListener {
  companion object {
    fun newIntent(context: Context): Intent {
      return Intent(context, EditProfileActivity::class.java)
    }

    fun start(context: Context) {
      val intent = newIntent(context)
      context.startActivity(intent)
    }
  }

  @Inject
  lateinit var viewModelFactory: ViewModelFactory

  @StringRes
  private var titleResId: Int = 0

  override fun onContentChanged() {
    // The toolbar is looked up by id each time content changes, and `setSupportActionBar` runs
    // only if the current layout contains it.
    val toolbar = findViewById<Toolbar?>(MenuIds.toolbar)
    if (toolbar != null) {
      setSupportActionBar(toolbar)
    }
  }

  override fun closeScreen() {
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The title comes from the "titleResId" extra. `newIntent` never puts that extra, so intents
    // built here always use the default.
    titleResId = intent.getIntExtra("titleResId", DialogStrings.editProfileTitle)
    supportFragmentManager.addOnBackStackChangedListener { refreshToolbarOnStart(this) }
    // This runs only on a fresh start. After recreation the fragment manager restores the existing
    // fragment, and replacing it would discard that restored state.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction()
          .replace(
              MenuIds.fragmentContainer,
              MyPersonalDetailsFragment(),
              MyPersonalDetailsFragment().getFragmentTag()
          )
          .commit()
    }
  }

  override fun onResume() {
    super.onResume()
    setupActionBar()
  }

  private fun refreshToolbarOnStart(activity: EditProfileActivity) {
    activity.setupActionBar()
  }

  /**
   * The first block sets a fixed profile title and the toolbar colour. The second block then
   * overwrites the title with `titleResId`, and the activity title is set to match. Because of
   * `!!`, the second block throws if no action bar exists at this point.
   */
  private fun setupActionBar() {
    supportActionBar?.apply {
      setDisplayHomeAsUpEnabled(true)
      setDisplayShowHomeEnabled(true)
      setDisplayShowTitleEnabled(true)
      setTitle(DialogStrings.profileTitle)
      setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@EditProfileActivity, Colors.toolbarBackground)))
    }
    supportActionBar!!.apply {
      setDisplayHomeAsUpEnabled(true)
      setDisplayShowHomeEnabled(true)
      setDisplayShowTitleEnabled(true)
      setTitle(titleResId)
    }
    setTitle(titleResId)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // This is the up button enabled in `setupActionBar`. It finishes the whole activity rather
    // than popping fragments.
    if (item.itemId == android.R.id.home) {
      finish()
      return true
    }
    return super.onOptionsItemSelected(item)
  }
}
