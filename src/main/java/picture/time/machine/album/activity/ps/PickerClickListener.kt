/*
 * Opens the media picker with a dark status bar and a black page, and launches it through the
 * launcher passed in, so that launcher's result callback receives the pick.
 */
package picture.time.machine.album.activity.ps

import android.graphics.Color
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.doris.media.picker.model.MediaPickerParameter

internal class PickerClickListener(private val launcher: ActivityResultLauncher<MediaPickerParameter>) : View.OnClickListener {
    override fun onClick(v: View) {
        val mediaPickerParameter = MediaPickerParameter()
            .statusThemeDark()
            .pageColor(Color.BLACK)
        launcher.launch(mediaPickerParameter)
    }
}
