package bf.medical.vclient.util.live;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * A SingleSourceLiveData whose values are passed through the map function: one source at a time,
 * observed only while this has active observers.
 */
public class SingleSourceMapLiveData<S, T> extends MediatorLiveData<T> {
    private final SingleSourceLiveData<S> source = new SingleSourceLiveData<>();

    public SingleSourceMapLiveData(final Function<S, T> mapFunction) {
        addSource(source, new Observer<S>() {
            @Override
            public void onChanged(S data) {
                // Runs on the main thread, as LiveData observer callbacks do, so setValue may be
                // used here instead of postValue.
                setValue(mapFunction.apply(data));
            }
        });
    }

    public void setSource(LiveData<S> newSource) {
        source.setSource(newSource);
    }
}
