/* Stand-in for the androidx data binding component interface (not served; generated per app): no layout here needs adapter instances, so it has no members. */
package androidx.databinding;

public interface DataBindingComponent {
}
