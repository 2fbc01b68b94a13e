package app.push

/** A push event that carries a permit ([app.pass.PermitState]). */
abstract class PermitEvent<T>(permit: T)
