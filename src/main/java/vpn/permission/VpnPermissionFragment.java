package vpn.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class VpnPermissionFragment extends Fragment {

    // Request code for the system VPN consent dialog
    public static final int REQUEST_CODE = 1198;

    public PermissionListener listener;

    /**
     * The listener is told first. This happens even when the fragment is not removed.
     */
    public final void dismissWithResult(boolean ok) {
        if (listener != null) {
            listener.onResult(ok);
        }
        if (v != null) {
            m.m.b.a transaction = new m.m.b.a(v);
            transaction.m(this);
            transaction.e();
        }
    }

    @Override
    public void N(@Nullable Bundle savedInstanceState) {
        super.N(savedInstanceState);
        // A null intent means consent was already given, so it is reported as granted at once.
        Intent intent = VpnService.prepare(n0());
        if (intent != null) {
            y0(intent, REQUEST_CODE);
            return;
        }
        dismissWithResult(true);
    }

    @Override
    public void I(int requestCode, int resultCode, @Nullable Intent data) {
        super.I(requestCode, resultCode, data);
        // Only results carrying REQUEST_CODE are reported. Any other result code counts as denied.
        if (requestCode == REQUEST_CODE) {
            dismissWithResult(resultCode == Activity.RESULT_OK);
        }
    }

    @Override
    public void K(@NonNull Context context) {
        super.K(context);
        x0(true);
    }

    public interface PermissionListener {
        void onResult(boolean ok);
    }
}
