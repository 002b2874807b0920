// Stand-in for Expo's Module and ModuleDefinition (expo-modules-core), which Maven Central does not
// serve. The host part: a module gets an AppContext, its definition is built once, functions are
// called by name with the JS arguments (already of the declared Kotlin types) and return what the
// module's code returns (AsyncFunction runs on the caller's thread and returns the promise's value),
// and every event the module sends is recorded. It computes nothing of its own.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
  /**
   * Has a context-less default here; Expo's Module throws when appContext is read before the host
   * sets it.
   */
  var appContext: AppContext = AppContext(null)

  /** The events the module sent, in order: name and body. */
  val sentEvents = mutableListOf<Pair<String, Map<String, Any?>>>()

  private val builtDefinition by lazy { definition() }

  abstract fun definition(): ModuleDefinitionData

  fun sendEvent(name: String, body: Map<String, Any?>) {
    sentEvents += name to body
  }

  /** The host's call of a function of this module's definition. */
  fun call(name: String, vararg args: Any?): Any? {
    val function = builtDefinition.functions[name] ?: error("no function $name in ${builtDefinition.name}")
    require(args.size == function.first) { "$name takes ${function.first} arguments" }
    return function.second(args.toList())
  }

  /** The host's tear-down of the module. */
  fun destroy() {
    builtDefinition.onDestroy?.invoke()
  }
}

class ModuleDefinitionData(
  val name: String,
  val functions: Map<String, Pair<Int, (List<Any?>) -> Any?>>,
  val events: List<String>,
  val onDestroy: (() -> Unit)?,
)

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()

@Suppress("UNCHECKED_CAST", "FunctionName")
class ModuleDefinitionBuilder {
  /**
   * Empty unless Name is called; Expo falls back to the module class's simple name.
   */
  private var name = ""
  private val functions = mutableMapOf<String, Pair<Int, (List<Any?>) -> Any?>>()
  private val events = mutableListOf<String>()
  private var onDestroy: (() -> Unit)? = null

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    events += names
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy = body
  }

  @JvmName("FunctionWithoutArgs")
  fun Function(name: String, body: () -> Any?) = add(name, 0) { body() }
  fun <P0, R> Function(name: String, body: (P0) -> R) = add(name, 1) { body(it[0] as P0) }

  @JvmName("AsyncFunctionWithoutArgs")
  fun AsyncFunction(name: String, body: () -> Any?) = add(name, 0) { body() }
  fun <P0, R> AsyncFunction(name: String, body: (P0) -> R) = add(name, 1) { body(it[0] as P0) }
  fun <P0, P1, R> AsyncFunction(name: String, body: (P0, P1) -> R) =
    add(name, 2) { body(it[0] as P0, it[1] as P1) }
  fun <P0, P1, P2, R> AsyncFunction(name: String, body: (P0, P1, P2) -> R) =
    add(name, 3) { body(it[0] as P0, it[1] as P1, it[2] as P2) }
  fun <P0, P1, P2, P3, R> AsyncFunction(name: String, body: (P0, P1, P2, P3) -> R) =
    add(name, 4) { body(it[0] as P0, it[1] as P1, it[2] as P2, it[3] as P3) }
  /**
   * Arities 5 and 6 have no AsyncFunction overload here, unlike Expo's builder.
   */
  fun <P0, P1, P2, P3, P4, P5, P6, R> AsyncFunction(name: String, body: (P0, P1, P2, P3, P4, P5, P6) -> R) =
    add(name, 7) { body(it[0] as P0, it[1] as P1, it[2] as P2, it[3] as P3, it[4] as P4, it[5] as P5, it[6] as P6) }

  private fun add(name: String, arity: Int, call: (List<Any?>) -> Any?) {
    functions[name] = arity to call
  }

  fun build() = ModuleDefinitionData(name, functions.toMap(), events.toList(), onDestroy)
}
