/*
 * Relays values from one swappable source LiveData to this LiveData's observers. A single shared
 * observer is attached to the source only while this object has active observers: onActive and
 * onInactive attach and detach it, and setSource moves it from the old source to the new one.
 */
package bf.medical.vclient.util.live;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class SingleSourceLiveData<T> extends MutableLiveData<T> {
    private LiveData<T> lastSource;
    private T lastData;

    public void setSource(LiveData<T> newSource) {
        LiveData<T> oldSource = this.lastSource;
        if (oldSource == newSource) {
            return;
        }

        if (oldSource != null) {
            oldSource.removeObserver(observer);
        }

        this.lastSource = newSource;
        // With no active observer the new source is only stored, and onActive attaches to it
        // later.
        if (this.lastSource != null && this.hasActiveObservers()) {
            this.lastSource.observeForever(observer);
        }
    }

    @Override
    protected void onActive() {
        super.onActive();
        try {
            if(lastSource != null){
                lastSource.observeForever(observer);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        if(lastSource != null){
            lastSource.removeObserver(observer);
        }
    }

    /**
     * Values are compared by reference, so an equal but new object is still forwarded, and null
     * always is.
     */
    private final Observer<T> observer = new Observer<T>() {
        @Override
        public void onChanged(T data) {
            //判断此次和上一次数据是否相同，相同不更新，不相同更新
            if (data == null || data != lastData) {
                lastData = data;
                setValue(data);
            }
        }
    };
}
