package androidx.databinding;

/**
 * Generated for each app by the data binding compiler, which this build does not run. The app has no
 * binding adapters that take an instance, so the interface is empty.
 */
public interface DataBindingComponent {
}
