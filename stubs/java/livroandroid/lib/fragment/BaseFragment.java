/*
 * Stand-in for the outside library livroandroid.lib (its BaseFragment), which no registry here
 * serves: only the members this app calls, written from its callers.
 */
package livroandroid.lib.fragment;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

/**
 * Fragment with toasts, alerts and background tasks.
 */
public class BaseFragment extends Fragment {

    /**
     * Work for startTask: execute() runs off the main thread, then updateView or onError on it.
     */
    public interface TaskListener<T> {
        T execute() throws Exception;

        void updateView(T response);

        void onError(Exception exception);

        void onCancelled(String cod);
    }

    protected void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void alert(String msg) {
        new AlertDialog.Builder(getActivity()).setMessage(msg).setPositiveButton("OK", null).show();
    }

    /**
     * Runs the listener's work in the background, showing progress on the view with progressId
     * while it runs: a SwipeRefreshLayout refreshes, any other view is shown.
     */
    protected <T> void startTask(final String cod, final TaskListener<T> listener, final int progressId) {
        final View progress = getView() != null ? getView().findViewById(progressId) : null;
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                mostrarProgresso(progress, true);
            }

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return listener.execute();
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                mostrarProgresso(progress, false);
                if (getActivity() == null) {
                    listener.onCancelled(cod);
                } else if (result instanceof Exception) {
                    listener.onError((Exception) result);
                } else {
                    listener.updateView((T) result);
                }
            }
        }.execute();
    }

    private static void mostrarProgresso(View progress, boolean ativo) {
        if (progress instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) progress).setRefreshing(ativo);
        } else if (progress != null) {
            progress.setVisibility(ativo ? View.VISIBLE : View.GONE);
        }
    }
}
