/*
 * Helps with Android runtime permissions. One method reduces a permission-result callback to the
 * names that were denied. The other checks the current grants and requests only the permissions
 * not yet held. Both set granted entries to null in the array passed in, so pass a copy when that
 * array is shared, such as STORAGE_PERMISSIONS.
 */
package app.gallery.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionUtils
{
  public static final String[] STORAGE_PERMISSIONS = { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };
  
  // Clears granted entries in place and returns the remaining ones, or null if none are left.
  public static String[] getDeniedPermissions(Activity activity, String[] permissions, int[] grantResults)
  {
    if ((activity == null) || (permissions == null) || (grantResults == null)) {
      return null;
    }
    // Pairs names with results only up to the length of the shorter array.
    int i = permissions.length > grantResults.length ? grantResults.length : permissions.length;
    int j = 0;
    int k = 0;
    while (k < i)
    {
      if (permissions[k] != null) {
        // Anything but granted counts as denied.
        if (grantResults[k] == PackageManager.PERMISSION_GRANTED) {
          permissions[k] = null;
        } else {
          j += 1;
        }
      }
      k += 1;
    }
    if (j > 0)
    {
      // Copies the remaining non-null names, keeping their original order.
      String[] denied = new String[j];
      i = 0;
      k = 0;
      while (i < permissions.length)
      {
        if (permissions[i] != null)
        {
          denied[k] = permissions[i];
          k += 1;
        }
        i += 1;
      }
      return denied;
    }
    // A null result means nothing was denied, the same value returned for null input.
    return null;
  }
  
  // Clears already granted entries in place and requests the rest; true if a request was made.
  public static boolean requestMissingPermissions(Activity activity, String[] permissions, int requestCode)
  {
    if ((activity == null) || (permissions == null)) {
      return false;
    }
    int k = 0;
    int i = 0;
    while (i < permissions.length)
    {
      if (permissions[i] != null) {
        // Held permissions are set to null so that only missing ones are requested; for {read,
        // write} with read already granted, only {write} is asked for.
        if (ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
          permissions[i] = null;
        } else {
          k += 1;
        }
      }
      i += 1;
    }
    if (k > 0)
    {
      String[] missing = new String[k];
      i = 0;
      k = 0;
      while (i < permissions.length)
      {
        if (permissions[i] != null)
        {
          missing[k] = permissions[i];
          k += 1;
        }
        i += 1;
      }
      // The answer arrives asynchronously in the activity's onRequestPermissionsResult, tagged
      // with this requestCode.
      ActivityCompat.requestPermissions(activity, missing, requestCode);
      return true;
    }
    // False means every non-null entry was already granted, or the array had no non-null entries.
    return false;
  }
}
