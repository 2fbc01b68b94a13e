package logging

typealias Logger2 = Logger
