package expo.modules.fusedorientation;

public final class R {
    private R() {}
}
