package push

/** A message the push service delivered. */
interface PushMessage<out T>
