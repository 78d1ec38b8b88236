/*
 * Fragment with no UI that asks for VPN consent: on creation it either opens the system consent
 * screen or, when consent is already held, reports success at once. Either way it gives its
 * listener one boolean and then removes itself.
 */
package vpn.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class VpnPermissionFragment extends Fragment {

    // Request code for the system VPN consent dialog
    public static final int REQUEST_CODE = 1198;

    public PermissionListener listener;

    public final void dismissWithResult(boolean ok) {
        if (listener != null) {
            listener.onResult(ok);
        }
        // Removal needs the fragment still attached; otherwise getParentFragmentManager would
        // throw.
        if (isAdded()) {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = VpnService.prepare(requireContext());
        // prepare returns null when the app already holds VPN consent, so no screen is shown.
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE);
            return;
        }
        dismissWithResult(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            dismissWithResult(resultCode == Activity.RESULT_OK);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Retaining the instance keeps listener across configuration changes such as rotation, so
        // the result still reaches it.
        setRetainInstance(true);
    }

    public interface PermissionListener {
        void onResult(boolean ok);
    }
}
