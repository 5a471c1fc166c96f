/*
 * Fixes ServerMembers as a TypeBase type argument, readable through genericSuperclass.
 */
package com.github.telrito.nomad

import com.github.telrito.http.TypeBase

class AgentMembersGetType : TypeBase<ServerMembers>()
