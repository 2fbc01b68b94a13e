/*
 * Static setters that fill the messaging service's injected fields. Each method assigns its
 * argument to one field of the given instance with no checks, so a null is stored as is and a
 * later call overwrites an earlier one.
 */
package co.qualerex.push.fcm;

import data.SineRepository;

import data.SineStore;

import session.SessionManager;

import co.qualerex.identity.AuthService;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

public final class SineFirebaseMessagingFieldInjector {

  /**
   * The Boolean Flow goes into the field named flow, and injectIdentity stores the AuthService in
   * identity.
   */
  public static void injectFlow(SineFirebaseMessagingService instance, Flow<Boolean> flow) {
    instance.flow = flow;
  }

  public static void injectIdentity(SineFirebaseMessagingService instance, AuthService identity) {
    instance.identity = identity;
  }

  public static void injectSessionManager(SineFirebaseMessagingService instance, SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectScope(SineFirebaseMessagingService instance, CoroutineScope scope) {
    instance.scope = scope;
  }

  public static void injectStore(SineFirebaseMessagingService instance, SineStore store) {
    instance.store = store;
  }

  public static void injectRepository(SineFirebaseMessagingService instance, SineRepository repository) {
    instance.repository = repository;
  }
}
