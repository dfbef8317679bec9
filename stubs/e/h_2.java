// Stand-in for a permission-request library's callback, which no registry here serves; written from
// MainActivity's calls alone.
package e;

import androidx.annotation.NonNull;

import java.util.List;

public interface h_2 {
    void onGranted(@NonNull List<String> permissions, boolean allGranted);

    void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain);
}
