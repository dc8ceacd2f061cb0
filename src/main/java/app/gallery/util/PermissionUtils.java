package app.gallery.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionUtils
{
  public static final String[] STORAGE_PERMISSIONS = { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };
  
  // Clears granted entries in place and returns the remaining ones, or null if none are left.
  public static String[] getDeniedPermissions(Activity paramActivity, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    // The argument arrays are modified in place: entries whose result is 0 (granted) are set to
    // null.
    if ((paramActivity == null) || (paramArrayOfString == null) || (paramArrayOfInt == null)) {
      return null;
    }
    // Only the overlapping length is checked, but the copy loop walks the whole names array, so
    // unmatched trailing names still count if they are non-null.
    int i = paramArrayOfString.length > paramArrayOfInt.length ? paramArrayOfInt.length : paramArrayOfString.length;
    int j = 0;
    int k = 0;
    while (k < i)
    {
      if (paramArrayOfString[k] != null) {
        // Anything but granted counts as denied.
        if (paramArrayOfInt[k] == PackageManager.PERMISSION_GRANTED) {
          paramArrayOfString[k] = null;
        } else {
          j += 1;
        }
      }
      k += 1;
    }
    if (j > 0)
    {
      String[] arrayOfString = new String[j];
      i = 0;
      k = 0;
      while (i < paramArrayOfString.length)
      {
        if (paramArrayOfString[i] != null)
        {
          arrayOfString[k] = paramArrayOfString[i];
          k += 1;
        }
        i += 1;
      }
      return arrayOfString;
    }
    return null;
  }
  
  // Clears already granted entries in place and requests the rest; true if a request was made.
  public static boolean requestMissingPermissions(Activity paramActivity, String[] paramArrayOfString, int paramInt)
  {
    if ((paramActivity == null) || (paramArrayOfString == null)) {
      return false;
    }
    int k = 0;
    int i = 0;
    while (i < paramArrayOfString.length)
    {
      if (paramArrayOfString[i] != null) {
        // Permissions are checked one at a time; only those not yet held are passed to the system
        // request.
        if (ContextCompat.checkSelfPermission(paramActivity, paramArrayOfString[i]) == PackageManager.PERMISSION_GRANTED) {
          paramArrayOfString[i] = null;
        } else {
          k += 1;
        }
      }
      i += 1;
    }
    if (k > 0)
    {
      String[] arrayOfString = new String[k];
      i = 0;
      k = 0;
      while (i < paramArrayOfString.length)
      {
        int j = k;
        if (paramArrayOfString[i] != null)
        {
          arrayOfString[k] = paramArrayOfString[i];
          j = k + 1;
        }
        i += 1;
        k = j;
      }
      // The result arrives later in the activity's callback with this request code.
      ActivityCompat.requestPermissions(paramActivity, arrayOfString, paramInt);
      return true;
    }
    return false;
  }
}
