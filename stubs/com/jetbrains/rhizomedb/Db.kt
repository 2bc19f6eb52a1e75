// Stand-in for the host's entity database: one in-memory store, each entity a map from attribute to value.
package com.jetbrains.rhizomedb

import kotlinx.serialization.KSerializer
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

typealias EID = Int

interface Entity {
  val eid: EID
}

enum class RefFlags { CASCADE_DELETE, CASCADE_DELETE_BY, UNIQUE }

sealed class Attributes<T>(val ident: String) {
  open class Required<T>(ident: String) : Attributes<T>(ident) {
    operator fun getValue(entity: Entity, property: KProperty<*>): T = entity[this]
  }

  open class Optional<T>(ident: String) : Attributes<T>(ident) {
    operator fun getValue(entity: Entity, property: KProperty<*>): T? = entity[this]
  }

  override fun toString(): String = ident
}

/** An attribute that entities of type E own, so that a query on it answers with them. */
interface OwnedAttribute<E : Entity>

class OwnedRequired<E : Entity, T>(ident: String) : Attributes.Required<T>(ident), OwnedAttribute<E>
class OwnedOptional<E : Entity, T>(ident: String) : Attributes.Optional<T>(ident), OwnedAttribute<E>

open class EntityType<E : Entity>(val entityClass: KClass<E>, val constructor: (EID) -> E) {
  private fun ident(name: String) = "${entityClass.simpleName}/$name"

  fun <T> requiredValue(name: String, serializer: KSerializer<T>): OwnedRequired<E, T> = OwnedRequired(ident(name))
  fun <T> optionalValue(name: String, serializer: KSerializer<T>): OwnedOptional<E, T> = OwnedOptional(ident(name))
  fun <T : Entity> requiredRef(name: String, vararg flags: RefFlags): OwnedRequired<E, T> = OwnedRequired(ident(name))
  fun <T : Entity> optionalRef(name: String, vararg flags: RefFlags): OwnedOptional<E, T> = OwnedOptional(ident(name))
  fun <T> requiredTransient(name: String): OwnedRequired<E, T> = OwnedRequired(ident(name))
  fun <T> optionalTransient(name: String): OwnedOptional<E, T> = OwnedOptional(ident(name))

  /** Every entity of this type; a read of the type. */
  fun all(): List<E> {
    DB.readObserver?.invoke(this)
    return DB.current.eidsOf(this).map(constructor)
  }

  fun single(): E = all().single()

  fun singleOrNull(): E? = all().singleOrNull()
}

/** The store. Reads go to the current database; changes apply to it at once. */
class DB {
  internal val values = linkedMapOf<EID, MutableMap<Attributes<*>, Any?>>()
  internal val types = linkedMapOf<EID, EntityType<*>>()
  private var nextEid = 1
  /** Called after each change with what it touched: the entity's eid, its type where it was added or removed, the attributes set. */
  val listeners = mutableListOf<(Set<Any>) -> Unit>()

  /** The store takes an entity of any type, so it keeps none of the types that a provider lists. */
  fun register(provider: com.jetbrains.rhizomedb.impl.EntityTypeProvider) { provider.getEntityTypes() }

  internal fun eidsOf(type: EntityType<*>): List<EID> = types.filterValues { it == type }.keys.toList()

  internal fun newEid(): EID = nextEid++

  /** Counts the changes made so far. */
  var timestamp = 0L
    internal set

  companion object {
    var current: DB = DB()
    /** Told of each read, while someone tracks reads: an entity's eid, a type whose entities were listed, an attribute looked up by value. */
    var readObserver: ((Any) -> Unit)? = null
  }
}

class DbContext<T>(val impl: T)

@Suppress("UNCHECKED_CAST")
operator fun <T> Entity.get(attribute: Attributes.Required<T>): T {
  DB.readObserver?.invoke(eid)
  val map = DB.current.values[eid]
  check(map != null && map.containsKey(attribute)) { "$this has no $attribute" }
  return map[attribute] as T
}

@Suppress("UNCHECKED_CAST")
operator fun <T> Entity.get(attribute: Attributes.Optional<T>): T? {
  DB.readObserver?.invoke(eid)
  return DB.current.values[eid]?.get(attribute) as T?
}

/** Runs the block with its reads going to this database. */
fun <T> DB.asOf(f: () -> T): T {
  val old = DB.current
  DB.current = this
  try { return f() } finally { DB.current = old }
}

fun Entity.exists(): Boolean {
  DB.readObserver?.invoke(eid)
  return DB.current.values.containsKey(eid)
}

val Entity.entityType: EntityType<*>? get() = DB.current.types[eid]

/** The entities whose attribute holds the value. */
fun <T> entities(attribute: Attributes<T>, value: T): List<Entity> {
  DB.readObserver?.invoke(attribute)
  return DB.current.values.filter { (_, map) -> map[attribute] == value }.keys.map { eid -> DB.current.types.getValue(eid).constructor(eid) }
}

@Suppress("UNCHECKED_CAST")
@JvmName("ownedEntities")
fun <E : Entity, T, A> entities(attribute: A, value: T): List<E> where A : Attributes<T>, A : OwnedAttribute<E> =
  entities(attribute as Attributes<T>, value) as List<E>

/** Applies its changes at once. */
class ChangeScope {
  fun <E : Entity> new(type: EntityType<E>, init: EntityBuilder.(E) -> Unit = {}): E {
    val db = DB.current
    val eid = db.newEid()
    db.values[eid] = linkedMapOf()
    db.types[eid] = type
    EntityBuilder(eid).init(type.constructor(eid))
    db.timestamp++
    db.listeners.forEach { it(setOf(eid, type)) }
    return type.constructor(eid)
  }

  fun <T> set(entity: Entity, attribute: Attributes<T>, value: T?) = put(entity.eid, attribute, value)

  @JvmName("setAttr")
  operator fun <T> Entity.set(attribute: Attributes<T>, value: T?) = put(eid, attribute, value)

  fun Entity.delete() {
    val attributes = DB.current.values.remove(eid)?.keys.orEmpty()
    val type = DB.current.types.remove(eid)
    DB.current.timestamp++
    DB.current.listeners.forEach { it(setOfNotNull(eid, type) + attributes) }
  }

  inner class EntityBuilder(private val eid: EID) {
    fun <T> set(attribute: Attributes<T>, value: T?) = put(eid, attribute, value)
  }

  private fun put(eid: EID, attribute: Attributes<*>, value: Any?) {
    val map = checkNotNull(DB.current.values[eid]) { "no entity $eid" }
    if (value == null) map.remove(attribute) else map[attribute] = value
    DB.current.timestamp++
    DB.current.listeners.forEach { it(setOf(eid, attribute)) }
  }
}

/** An entity's unique id, where it has one. */
val uidAttr = Attributes.Optional<String>("uid")
