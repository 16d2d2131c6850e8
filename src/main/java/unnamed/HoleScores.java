/*
 * Tracks one player's round and supplies the angle and club helpers it needs. Instance state holds
 * 18 per-hole scores, the running total, strokes on the current hole and the ball's position,
 * heading, lie and club. recordHole moves the current strokes into a 1-based hole slot and into
 * the total, so strokes accumulate until it is called. Static methods convert between angles and
 * points, wrap angles into 0–359 and map clubs to distances and text.
 */
package unnamed;

public class HoleScores {
    public short[] holeScores = new short[18];
    public short totalScore;
    public short currentStrokes;
    public unnamed.Point ballPos = new unnamed.Point();
    public unnamed.Point shotStart = new unnamed.Point();
    public int heading;
    public int aimStep;
    public int distanceToPin;
    public int lie;
    public int club;
    public boolean greenInRegulation;
    public int driveDistance;

    public final void reset() {
        this.distanceToPin = this.ballPos.x = this.ballPos.y = this.shotStart.x = this.shotStart.y = this.heading = 0;
        this.totalScore = this.currentStrokes = 0;
        // aimStep is the only field that resets to something other than zero.
        this.aimStep = 5;
        this.lie = this.club = 0;
        for(int holeNum = 0; holeNum < 18; ++holeNum) {
            this.holeScores[holeNum] = 0;
        }
        this.greenInRegulation = false;
        this.driveDistance = 0;
    }

    /**
     * holeNum is 1-based; only 1 to 18 fall inside the 18-entry array.
     */
    public final void recordHole(int holeNum) {
        this.holeScores[holeNum - 1] = this.currentStrokes;
        this.totalScore += this.currentStrokes;
        this.currentStrokes = 0;
        this.greenInRegulation = false;
        this.driveDistance = 0;
    }

    /**
     * Returns a new point length units from point along angle, which is expected in 0–359. The
     * angle is reduced to 0–89 within its quadrant. The two table values are read as
     * ten-thousandths with half-up rounding, then swapped and negated by quadrant; e.g. 200
     * becomes 20 in quadrant 2 and both offsets are negated. When flipY is false, dy is negated
     * once more to give the opposite vertical direction.
     */
    public static unnamed.Point offsetPoint(unnamed.Point point, int angle, int length, boolean flipY) {
        int quadrant = 0;
        if(angle >= 0 && angle < 90) {
            quadrant = 0;
        } else if(angle >= 90 && angle < 180) {
            quadrant = 1;
        } else if(angle >= 180 && angle < 270) {
            quadrant = 2;
        } else if(angle >= 270 && angle < 360) {
            quadrant = 3;
        }
        angle -= 90 * quadrant;
        int scaledDx = length * unnamed.Hint.trigTable(angle, true);
        int scaledDy = length * unnamed.Hint.trigTable(angle, false);
        int dx = scaledDx / 10000;
        int dy = scaledDy / 10000;
        if(scaledDx % 10000 >= 5000) {
            ++dx;
        }
        if(scaledDy % 10000 >= 5000) {
            ++dy;
        }
        if(quadrant == 1 || quadrant == 3) {
            int temp = dx;
            dx = dy;
            dy = temp;
        }
        if(quadrant == 2 || quadrant == 3) {
            dx = -dx;
        }
        if(quadrant == 1 || quadrant == 2) {
            dy = -dy;
        }
        if(!flipY) {
            dy = -dy;
        }
        unnamed.Point newPoint = new unnamed.Point();
        newPoint.x = point.x + dx;
        newPoint.y = point.y + dy;
        return newPoint;
    }

    public static int angleBetween(unnamed.Point source, unnamed.Point targetPoint) {
        // Short distances, or ones that rounded to equal an axis, are scaled up tenfold before the
        // ratio is taken, so the integer ratio keeps more precision.
        int dx = Math.abs(source.x - targetPoint.x);
        int dy = Math.abs(source.y - targetPoint.y);
        int distance = unnamed.Hint.distance(source, targetPoint);
        if(dx > 0 && dy > 0) {
            if(distance < 10 || (distance < 25 && (distance == dx || distance == dy))) {
                dx *= 10;
                dy *= 10;
                distance = unnamed.Hint.distance(new Point(), new Point(dx, dy));
            }
        }
        // Quadrant 0: target x not smaller and y larger; 1: x larger, y not larger; 2: x not
        // larger, y smaller; 3: x smaller, y not smaller.
        int quadrant = 0;
        if(targetPoint.x >= source.x && targetPoint.y > source.y) {
            quadrant = 0;
        } else if(targetPoint.x > source.x && targetPoint.y <= source.y) {
            quadrant = 1;
        } else if(targetPoint.x <= source.x && targetPoint.y < source.y) {
            quadrant = 2;
        } else if(targetPoint.x < source.x && targetPoint.y >= source.y) {
            quadrant = 3;
        }
        int magnitude = dx;
        // The larger axis over the distance, in ten-thousandths, is looked up in the table; the
        // lookup flag, chosen by quadrant parity, is flipped when dy is the larger axis.
        boolean useTangentReciprocal = quadrant == 0 || quadrant == 2;
        if(dy > dx) {
            magnitude = dy;
            useTangentReciprocal = !useTangentReciprocal;
        }
        int angleInQuadrant = 0;
        if(useTangentReciprocal) {
            angleInQuadrant = unnamed.Hint.trigIndex(magnitude * 10000 / distance, true);
        } else {
            angleInQuadrant = unnamed.Hint.trigIndex(magnitude * 10000 / distance, false);
        }
        int finalAngle = angleInQuadrant + (90 * quadrant);
        // An angle of 360 from the last quadrant wraps to 0.
        if(finalAngle == 360) {
            finalAngle = 0;
        }
        return finalAngle;
    }

    public static String lieName(int lie) {
        // Lie numbers are 1-based: lie 1 reads text 701.
        return unnamed.Hint.getText(701 + lie - 1);
    }

    public static String clubLabel(int club, boolean includeDistance) {
        int labelIndex = club;
        // Clubs above 14 share label 14, which uses text 717 with the raw distance. The others use
        // 718 with distance/3; for example, clubDistance(5) = 591 gives 197.
        if(club > 14) {
            labelIndex = 14;
        }
        // Club 1 reads text 19; clubs 14 to 16 all read text 32.
        String clubName = unnamed.Hint.getText(19 + labelIndex - 1);
        if(includeDistance) {
            String baseClubName = clubName;
            boolean isPutter = (labelIndex == 14);
            int distance = clubDistance(club);
            if(!isPutter) {
                distance /= 3;
            }
            clubName = unnamed.Hint.getText((isPutter)? 717 : 718, baseClubName, Integer.toString(distance));
        }
        return clubName;
    }

    public final boolean isFinished() {
        return this.lie == 9;
    }

    public final void rotate(int angleOffset) {
      this.heading = normalizeAngle(this.heading + angleOffset);
    }

    public static int normalizeAngle(int degree) {
        // Adds or subtracts 360 until the angle is in 0–359: -30 gives 330 and 725 gives 5.
        int angle = degree;
        while(angle < 0 || angle > 359) {
            if(angle > 359) {
                angle -= 360;
            }
            if(angle < 0) {
                angle += 360;
            }
        }
        return angle;
    }

    /**
     * Lies 6 and 8 use clubs 14–16 by distance. Otherwise it returns club - 1 for the first
     * entry 2–13 below distance: 700 first passes 663 at club 3 and gives 2, while 270 or less
     * gives 13.
     */
    public static int clubForDistance(int distance, int lie) {
        if(lie == 6 || lie == 8) {
            if(distance > 30) {
                return 16;
            } else if(distance > 10) {
                return 15;
            }
            return 14;
        } else {
            for(int club = 2; club <= 13; ++club) {
                if(distance > clubDistance(club)) {
                    return club - 1;
                }
            }
            return 13;
        }
    }

    public static int clubDistance(int club) {
        // Index 0 is unused. Indexes 1 to 13 fall from 825 to 270, and 14 to 16 hold 10, 30 and
        // 100 for lies 6 and 8. Any other index throws.
        return (new short[]{0, 825, 735, 663, 627, 591, 555, 519, 483, 447, 411, 375, 315, 270, 10, 30, 100})[club];
    }

    /**
     * first is a 1-based hole; sumScores(10, 9) adds holeScores[9] through holeScores[17].
     */
    public final int sumScores(int first, int numHoles) {
        int total = 0;
        for(int hole = first; hole < first + numHoles; ++hole) {
            total += this.holeScores[hole - 1];
        }
        return total;
    }
};
