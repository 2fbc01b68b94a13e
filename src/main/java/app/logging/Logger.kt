package app.logging

typealias Logger = logging.Logger
typealias Logger2 = logging.Logger
