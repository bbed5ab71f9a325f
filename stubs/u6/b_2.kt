// Stand-in for the plug-in's preferences holder.
package u6

/**
 * c is the store that holds the preferences.
 */
class b_2(val c: x.d0_2)
