package teams

import kotlinx.coroutines.flow.Flow

/** The teams (workgroups) the employee is a member of. */
interface TeamService {
    fun teams(): Flow<List<Team>>

    data class Team(val id: String, val name: String)
}
