/*
 * Scores one set of rounds between two players. record tallies a round: d 1 is a round for player
 * one and adds pt, d 2 is a round for player two, and d 3 adds pt without counting a round. The
 * result names the winner once a player reaches a majority or every round is played, and a tie
 * goes to player one.
 */
package app;

public final class RoundScorer {

    int result;
    int rounds;
    public int  player1Wins;
    public int  player2Wins;
    int played;
    int points;
    public int defaultRounds=3;

    public RoundScorer() {
        result = 0;
        rounds=defaultRounds;
        player1Wins =  0;
        player2Wins =  0;
        played = 0;
        points = 0;
    }

    public final int record(int d, int pt) {
        switch (d) {
            case 1:
                player1Wins+=1;
                played+=1;
                points+=pt;
                break;
            case 2:
                player2Wins+=1;
                played+=1;
                break;
            case 3:
                points+=pt;
                break;
        }

        // With rounds 3 the majority is 3/2+1 = 2 wins. Only reset sets result back to 0.
        if(player1Wins == (rounds / 2) + 1)
        {
            result =1;
        }
        else if(player2Wins == (rounds / 2) + 1)
        {
            result =2;
        }

        // After all rounds are played, this decides the result even when no player reached the
        // majority.
        if( played == rounds)
        {
            if(player1Wins==player2Wins)
            {
                result=1;
            }
            else if(player1Wins>player2Wins)
            {
                result=1;
            }
            else
            {
                result=2;
            }
        }
        return result;
    }
    public final int getResult()
    {
        return result;
    }
    public final int getPoints()
    {
        return points;
    }
    public final void reset() {
        result = 0;
        rounds=defaultRounds;
        player1Wins = 0;
        player2Wins = 0;
        played = 0;
        points=0;
    }
}
