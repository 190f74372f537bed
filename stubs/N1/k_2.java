// Stand-in for com.google.android.gms.tasks.TaskCompletionSource under another minified name.
package N1;

public class k_2 extends TaskCompletionSource {
}
