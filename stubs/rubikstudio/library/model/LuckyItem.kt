// Stand-in for the LuckyWheel library's item (rubikstudio.library.model.LuckyItem; the library is not served
// here): one slice of the wheel, its label, icon (a drawable resource, 0 for none) and colour.
package rubikstudio.library.model

class LuckyItem {
    @JvmField var topText: String? = null
    @JvmField var icon: Int = 0
    @JvmField var color: Int = 0
}
