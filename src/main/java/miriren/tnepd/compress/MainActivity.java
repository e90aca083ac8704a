package miriren.tnepd.compress;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity
{
    // Loads the native 'compress' library when the class is initialized.
    static
    {
        // The native library must load before compress is called, or the call throws
        // UnsatisfiedLinkError.
        System.loadLibrary("compress");
    }

    public static native byte[] compress(byte[] src_buff);
}
