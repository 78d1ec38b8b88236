package app.server;

import android.view.View;

import androidx.lifecycle.Observer;

import com.telnono.freevpn.ui.server.ServerActivity;

import app.ui.binding.ServerBinding;

public final class LoadingObserver<T> implements Observer<T> {
    public final ServerActivity activity;

    @Override
    public void onChanged(T t) {
        Boolean value = (Boolean) t;
        View loadingView = ((ServerBinding) activity.getBinding()).loadingView;
        Boolean it = (Boolean) ServerActivity.getViewModel(activity).loading.getValue();
        // 4 is View.INVISIBLE, so the loading view keeps its space in the layout while hidden.
        loadingView.setVisibility(!it ? 4 : View.VISIBLE);
    }

    public LoadingObserver(ServerActivity activity) {
        this.activity = activity;
    }
}
