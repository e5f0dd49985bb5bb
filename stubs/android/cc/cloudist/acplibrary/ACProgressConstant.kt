// Stand-in for cc.cloudist.acplibrary.ACProgressConstant (ACProgress library), which the registry
// does not serve at any version. The callers pass DIRECT_CLOCKWISE and the literal 100 to the same
// Builder.direction call, so DIRECT_CLOCKWISE is 100.
package cc.cloudist.acplibrary

object ACProgressConstant {
    const val DIRECT_CLOCKWISE = 100
}
