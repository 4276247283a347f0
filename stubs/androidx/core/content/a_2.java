// Stand-in for the one library member that JSBindMgr calls under a shrunk name (a permission
// check, which no registry serves under this name): the grant result of a permission for this process.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class a_2 {

    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
