/*
 * Activity helpers that set a toolbar's title and back arrow; tapping the arrow finishes the
 * activity.
 */
package unnamed

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.miriren.workcard.R

fun Activity.initBackToolBar(title: String, toolbar: Toolbar) {
    toolbar.title = title
    toolbar.navigationIcon = getDrawable(R.drawable.ic_baseline_arrow_back)
    toolbar.setNavigationOnClickListener { onBackClicked(it) }
}


fun Activity.onBackClicked(view: View) {
    finish()
}
