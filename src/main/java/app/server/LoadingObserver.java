package app.server;

import android.view.View;

import com.telnono.freevpn.ui.server.ServerActivity;

import app.ui.binding.ServerBinding;

import m.p.q_2;

public final class LoadingObserver<T> implements q_2 {
    public final ServerActivity activity;

    @Override
    public void a(Object t) {
        Boolean value = (Boolean) t;
        View loadingView = ((ServerBinding) activity.getBinding()).loadingView;
        Boolean it = (Boolean) ServerActivity.getViewModel(activity).loadingData.d();
        // 4 is View.INVISIBLE, so the loading view keeps its space in the layout while hidden.
        loadingView.setVisibility(!it ? 4 : View.VISIBLE);
    }

    public LoadingObserver(ServerActivity activity) {
        this.activity = activity;
    }
}
