package unnamed

import android.graphics.Bitmap

/** Posted by PhotoActivity when the new photo's name and department are entered. */
data class CardInputEvent(val photo: Bitmap, val name: String, val department: String)
