package profilenav

/**
 * The support page the profile's "Support" entry opens. Its real address is not in the code; it is
 * served by the backend this app is pointed at.
 */
fun supportUrl(): String = "http://127.0.0.1:8080/support"
