package expo.modules.widgetbridge.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.glance.action.Action
import androidx.glance.appwidget.action.actionStartActivity

/**
 * Deep-link builder for widget tap actions.
 *
 * Routes the tap into the app via the `ezanim://` scheme, restricted to this app's package.
 */
object WidgetLaunch {

  const val SCHEME: String = "ezanim"

  fun open(context: Context, route: String): Action {
    val uri = Uri.parse("$SCHEME://$route")
    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
      // Restricts resolution to this app, so another app registering the same scheme cannot
      // receive the tap.
      setPackage(context.packageName)
      // Reuse the running task and bring the existing activity to the top instead of stacking new instances.
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
    return actionStartActivity(intent)
  }
}
