package co.qualerex.pointr

object MapFragmentInjector {
    @JvmStatic
    fun injectPointrManager(instance: MapFragment, pointrManager: PointrSession) {
        instance.pointrManager = pointrManager
    }
}
