// Stand-in for kotlin.collections.CollectionsKt under another minified name; see m_2.
package J3;

public class CollectionsKt extends m_2 {
}
