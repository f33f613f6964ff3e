package bf.medical.vclient.util.live;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Mirrors one LiveData source at a time, each value passed through the map function; as
 * SingleSourceLiveData, the source is observed only while this has active observers.
 */
public class SingleSourceMapLiveData<S, T> extends MutableLiveData<T> {
    private final Function<S, T> mapFunction;
    private LiveData<S> lastSource;
    private S lastData;

    public SingleSourceMapLiveData(Function<S, T> mapFunction) {
        this.mapFunction = mapFunction;
    }

    public void setSource(LiveData<S> newSource) {
        LiveData<S> oldSource = this.lastSource;
        // Re-setting the same source must not register the shared observer twice.
        if (oldSource == newSource) {
            return;
        }

        if (oldSource != null) {
            oldSource.removeObserver(observer);
        }

        this.lastSource = newSource;
        // With no active observers, onActive attaches the source later instead.
        if (this.lastSource != null && this.hasActiveObservers()) {
            this.lastSource.observeForever(observer);
        }
    }

    @Override
    protected void onActive() {
        super.onActive();
        if (lastSource != null) {
            lastSource.observeForever(observer);
        }
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        if (lastSource != null) {
            lastSource.removeObserver(observer);
        }
    }

    private final Observer<S> observer = new Observer<S>() {
        @Override
        public void onChanged(S data) {
            // The same value seen again (the source re-attached) is neither mapped nor sent again.
            if (data == null || data != lastData) {
                lastData = data;
                setValue(mapFunction.apply(data));
            }
        }
    };
}
