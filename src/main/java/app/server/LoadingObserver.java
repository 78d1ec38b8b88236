package app.server;

import android.view.View;

import androidx.lifecycle.Observer;

import com.telnono.freevpn.ui.server.ServerActivity;

public final class LoadingObserver<T> implements Observer<T> {
    public final ServerActivity activity;

    @Override
    public void onChanged(T t) {
        View loadingView = activity.getBinding().loadingView;
        Boolean loading = ServerActivity.getViewModel(activity).loading.getValue();
        // INVISIBLE, so the loading view keeps its space in the layout while hidden.
        loadingView.setVisibility(!loading ? View.INVISIBLE : View.VISIBLE);
    }

    public LoadingObserver(ServerActivity activity) {
        this.activity = activity;
    }
}
