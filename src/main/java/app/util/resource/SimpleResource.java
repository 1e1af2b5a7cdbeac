package app.util.resource;

import com.bumptech.glide.load.engine.Resource;

import app.util.check.Preconditions;

/**
 * A simple reference to a resource that does not need to be cleaned up.
 */
public abstract class SimpleResource implements Resource {

    protected final Object value;

    public SimpleResource(Object data) {
        value = Preconditions.checkNotNull(data);
    }

    @Override
    public final Object get() {
        return value;
    }

    @Override
    public final int getSize() {
        // The size is a fixed count of one, whatever memory the value really takes.
        return 1;
    }

    @Override
    public Class getResourceClass() {
        // Reports the runtime class of the value, which may be a subclass.
        return value.getClass();
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
